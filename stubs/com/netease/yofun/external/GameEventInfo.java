// Stand-in for the MuMu SDK (not in this build): a game event, made with GameEventInfoBuilder.
package com.netease.yofun.external;

public class GameEventInfo {
    private final GameEventType eventType;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final String serverId;
    private final String serverName;
    private final String roleType;
    private final String partyName;
    private final int powerNum;
    private final long gameVipLevel;
    private final long gameMoney;

    private GameEventInfo(GameEventInfoBuilder builder) {
        eventType = builder.eventType;
        roleId = builder.roleId;
        roleName = builder.roleName;
        roleLevel = builder.roleLevel;
        serverId = builder.serverId;
        serverName = builder.serverName;
        roleType = builder.roleType;
        partyName = builder.partyName;
        powerNum = builder.powerNum;
        gameVipLevel = builder.gameVipLevel;
        gameMoney = builder.gameMoney;
    }

    @Override
    public String toString() {
        return "GameEventInfo{eventType=" + eventType + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleType=" + roleType + ", partyName=" + partyName + ", powerNum=" + powerNum
                + ", gameVipLevel=" + gameVipLevel + ", gameMoney=" + gameMoney + "}";
    }

    public static class GameEventInfoBuilder {
        private GameEventType eventType;
        private String roleId;
        private String roleName;
        private int roleLevel;
        private String serverId;
        private String serverName;
        private String roleType;
        private String partyName;
        private int powerNum;
        private long gameVipLevel;
        private long gameMoney;

        public GameEventInfoBuilder eventType(GameEventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public GameEventInfoBuilder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public GameEventInfoBuilder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public GameEventInfoBuilder roleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public GameEventInfoBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public GameEventInfoBuilder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public GameEventInfoBuilder roleType(String roleType) {
            this.roleType = roleType;
            return this;
        }

        public GameEventInfoBuilder partyName(String partyName) {
            this.partyName = partyName;
            return this;
        }

        public GameEventInfoBuilder powerNum(int powerNum) {
            this.powerNum = powerNum;
            return this;
        }

        public GameEventInfoBuilder gameVipLevel(long gameVipLevel) {
            this.gameVipLevel = gameVipLevel;
            return this;
        }

        public GameEventInfoBuilder gameMoney(long gameMoney) {
            this.gameMoney = gameMoney;
            return this;
        }

        public GameEventInfo build() {
            return new GameEventInfo(this);
        }
    }
}
