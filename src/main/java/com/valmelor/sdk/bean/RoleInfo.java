/*
 * Role report bean: setters fill eight fields, and toMap turns them into snake_case request
 * parameters. It carries no Gson annotations, so only toMap defines the wire keys, for example
 * gamerUid becomes gamer_uid. Null strings are omitted, while behavior, roleLevel and coinNum are
 * always present, as 0 when unset.
 */
package com.valmelor.sdk.bean;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏角色信息，用于角色上报。
 */
@Keep
public class RoleInfo {

    private int behavior;
    private String gamerUid;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    private int coinNum;

    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }

    public void setGamerUid(String gamerUid) {
        this.gamerUid = gamerUid;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    /**
     * 转换为上报参数。
     * Returns a new mutable map; null fields are left out because Retrofit rejects null values
     * in a field map. The int fields are always present.
     */
    public Map<String, Object> toMap() {
        // A new map per call; with only roleId "r1" and roleLevel 5 set it holds behavior=0,
        // role_id=r1, role_level=5 and coin_num=0.
        Map<String, Object> map = new HashMap<>();
        map.put("behavior", behavior);
        putIfNotNull(map, "gamer_uid", gamerUid);
        putIfNotNull(map, "role_id", roleId);
        putIfNotNull(map, "role_name", roleName);
        map.put("role_level", roleLevel);
        putIfNotNull(map, "server_id", serverId);
        putIfNotNull(map, "server_name", serverName);
        map.put("coin_num", coinNum);
        return map;
    }

    private static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
