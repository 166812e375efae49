/*
 * Immutable key for a role that pairs its id with its RoleType; equals and hashCode both use these
 * two fields, so entries work as HashMap keys and as set members.
 */
package com.fr.decision.authority.entry;

import com.fr.decision.authority.base.constant.RoleType;

import java.util.Objects;

/**
 * 角色的标识: 角色id和类型
 */
public class RoleEntry {

    private final String roleId;
    private final RoleType roleType;

    public RoleEntry(String roleId, RoleType roleType) {
        this.roleId = roleId;
        this.roleType = roleType;
    }

    public String getRoleId() {
        return roleId;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RoleEntry)) {
            return false;
        }
        RoleEntry that = (RoleEntry) o;
        // Ids are compared by value and types by identity, so the same id under two different role
        // types gives two unequal entries.
        return Objects.equals(roleId, that.roleId) && roleType == that.roleType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(roleId, roleType);
    }
}
