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

    public Map<User, getSet<String>> userDiffAuthorityIds() {
        return Set<String>> userDiffAuthorityIds;
    }

    public void setSet<String>> userDiffAuthorityIds(Map<User, Set<String>> userDiffAuthorityIds) {
        this.Set<String>> userDiffAuthorityIds = Set<String>> userDiffAuthorityIds;
    }

    public Map<User, getSet<String>> userIncompleteAuthorizeIds() {
        return Set<String>> userIncompleteAuthorizeIds;
    }

    public void setSet<String>> userIncompleteAuthorizeIds(Map<User, Set<String>> userIncompleteAuthorizeIds) {
        this.Set<String>> userIncompleteAuthorizeIds = Set<String>> userIncompleteAuthorizeIds;
    }
}
