// Stands in for the aggregation host's PayParams.
package com.zenvoza.usdk.api;

public class PayParams {
    private final String serverPayData;

    public PayParams(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getServerPayData() { return serverPayData; }
}
