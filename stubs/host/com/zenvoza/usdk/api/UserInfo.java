// Stands in for the aggregation host's UserInfo.
package com.zenvoza.usdk.api;

public class UserInfo {
    private final String uid, token;

    public UserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() { return uid; }

    public String getToken() { return token; }
}
