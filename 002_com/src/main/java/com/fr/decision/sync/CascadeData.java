/*
 * Carries the results of one sync step to the next: names mapped to platform ids for users,
 * departments, posts and roles, plus the ids removed during deletion. The getters return the live
 * collections, so every step writes into the same instance.
 */
package com.fr.decision.sync;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 各同步步骤之间传递的数据: 同步后用户、部门(按路径)、职位、角色的名称到id, 以及删除时已删掉的id
 */
public class CascadeData {

    private final Map<String, String> userIds = new HashMap<>();
    /**
     * Keys are slash-joined name paths such as A/B, as DepartmentSyncWork fills them, not single
     * department names.
     */
    private final Map<String, String> departmentIds = new HashMap<>();
    private final Map<String, String> postIds = new HashMap<>();
    private final Map<String, String> roleIds = new HashMap<>();
    private final Set<String> removedIds = new HashSet<>();

    public CascadeData() {
    }

    public Map<String, String> getUserIds() {
        return userIds;
    }

    public Map<String, String> getDepartmentIds() {
        return departmentIds;
    }

    public Map<String, String> getPostIds() {
        return postIds;
    }

    public Map<String, String> getRoleIds() {
        return roleIds;
    }

    public Set<String> getRemovedIds() {
        return removedIds;
    }
}
