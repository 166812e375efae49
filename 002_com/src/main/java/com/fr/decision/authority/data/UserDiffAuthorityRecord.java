/*
 * Holds two per-user maps of id sets: one for ids whose authority differs from what the user's
 * roles give, and one for ids whose authorization is incomplete. Both maps start as empty
 * HashMaps.
 */
package com.fr.decision.authority.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 权限差异: 与角色继承的权限不一致的用户, 以及授权不完整的用户
 */
public class UserDiffAuthorityRecord {

    private Map<User, Set<String>> userDiffAuthorityIds = new HashMap<>();
    private Map<User, Set<String>> userIncompleteAuthorizeIds = new HashMap<>();

    public UserDiffAuthorityRecord() {
    }

    /**
     * Returns the live map, so callers add entries through it. A setter may replace the map, even
     * with null.
     */
    public Map<User, Set<String>> getUserDiffAuthorityIds() {
        return userDiffAuthorityIds;
    }

    public void setUserDiffAuthorityIds(Map<User, Set<String>> userDiffAuthorityIds) {
        this.userDiffAuthorityIds = userDiffAuthorityIds;
    }

    public Map<User, Set<String>> getUserIncompleteAuthorizeIds() {
        return userIncompleteAuthorizeIds;
    }

    public void setUserIncompleteAuthorizeIds(Map<User, Set<String>> userIncompleteAuthorizeIds) {
        this.userIncompleteAuthorizeIds = userIncompleteAuthorizeIds;
    }
}
