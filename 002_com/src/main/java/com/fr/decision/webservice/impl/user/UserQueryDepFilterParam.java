/*
 * Holds a set of department-post ids and whether users with none pass, both fixed at construction.
 */
package com.fr.decision.webservice.impl.user;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 按部门职位过滤用户的条件
 */
public class UserQueryDepFilterParam {

    private final Set<String> depRoleIds;
    private final boolean containsNoDepRoleUser;

    /**
     * @param depRoleIds            部门职位id
     * @param containsNoDepRoleUser 是否包括不属于任何部门职位的用户
     */
    public UserQueryDepFilterParam(Set<String> depRoleIds, boolean containsNoDepRoleUser) {
        // Copied into a new set, so the caller's later changes do not leak in; null becomes an
        // empty set.
        this.depRoleIds = depRoleIds == null ? Collections.<String>emptySet() : new HashSet<>(depRoleIds);
        this.containsNoDepRoleUser = containsNoDepRoleUser;
    }

    public Set<String> getDepRoleIds() {
        // A read-only view of the copy.
        return Collections.unmodifiableSet(depRoleIds);
    }

    public boolean isContainsNoDepRoleUser() {
        return containsNoDepRoleUser;
    }
}
