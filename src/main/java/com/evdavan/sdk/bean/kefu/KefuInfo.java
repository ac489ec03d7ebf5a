package com.evdavan.sdk.bean.kefu;

/**
 * 客服: whether customer service is switched on for the game, and the role and server it is asked
 * about (setRoleAndServer).
 */
public final class KefuInfo {
    private static final KefuInfo INSTANCE = new KefuInfo();
    private boolean enabled;
    private String roleId;
    private String roleName;
    private int serverId;
    private String serverName;

    private KefuInfo() {
    }

    public static KefuInfo getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Switched on and told the role it is for.
     */
    public boolean isAvailable() {
        return enabled && roleId != null && roleId.length() > 0;
    }

    public boolean isValid() {
        return isAvailable();
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
