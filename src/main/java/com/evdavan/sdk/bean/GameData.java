/*
 * Two independent holders. GameData carries a game URL and an isShowKefuMenu flag per instance,
 * while the nested KefuInfo is a lazily created shared singleton holding a role id and name, a
 * server id and name, and its own isShowKefuMenu flag. The two flags are separate fields, so
 * setting one never changes the other.
 */
package com.evdavan.sdk.bean;

public final class GameData {

    private boolean isShowKefuMenu = false;
    private String gameUrl;

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public void setShowKefuMenu(boolean isShowKefuMenu) {
        this.isShowKefuMenu = isShowKefuMenu;
    }

    public boolean isShowKefuMenuEnabled() {
        return this.isShowKefuMenu;
    }

    public String getGameUrl() {
        return this.gameUrl;
    }

    @Override
    public String toString() {
        return "GameData [isShowKefuMenu=" + isShowKefuMenu + ", gameUrl="
                + gameUrl + "]";
    }

    /**
     * The private constructor leaves getInstance as the only way to obtain one, so every caller
     * shares the same object; only getInstance is synchronized, and the setters and getters are
     * plain field accesses.
     */
    public static final class KefuInfo {
        private static KefuInfo instance;
        /**
         * Starts false and is independent of GameData's field of the same name.
         */
        private boolean isShowKefuMenu = false;
        // 游戏角色id
        private String roleId;
        // 游戏角色昵称
        private String roleName;
        // 游戏服务器id
        private int serverId;
        // 游戏服务器名称
        private String serverName;

        private KefuInfo() {
        }

        /**
         * Synchronized so that two threads making the first call together cannot create two
         * instances; the first call creates it and later calls return that same one.
         */
        public static synchronized KefuInfo getInstance() {
            if (instance == null) {
                instance = new KefuInfo();
            }
            return instance;

        }

        public void setServerId(int serverId) {
            this.serverId = serverId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public void setShowKefuMenu(boolean isShowKefuMenu) {
            this.isShowKefuMenu = isShowKefuMenu;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public boolean isShowKefuMenu() {
            return this.isShowKefuMenu;
        }

        public String getRoleId() {
            return this.roleId;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public String getRoleName() {
            return this.roleName;
        }

        public int getServerId() {
            return this.serverId;
        }

        public String getServerName() {
            return this.serverName;
        }

        @Override
        public String toString() {
            return "KefuInfo [isShowKefuMenu=" + this.isShowKefuMenu
                    + ", roleId=" + roleId + ", roleName=" + roleName
                    + ", serverId=" + serverId + ", serverName=" + serverName
                    + "]";
        }
    }
}
