// Stands in for the aggregation host's GameInfo.
package com.zenvoza.usdk.api;

public class GameInfo {
    private final String serverId, serverName, roleId, roldName, roleLevel;

    public GameInfo(String serverId, String serverName, String roleId, String roldName, String roleLevel) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roldName = roldName;
        this.roleLevel = roleLevel;
    }

    public String getServerId() { return serverId; }

    public String getServerName() { return serverName; }

    public String getRoleId() { return roleId; }

    public String getRoldName() { return roldName; }

    public String getRoleLevel() { return roleLevel; }
}
