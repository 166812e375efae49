/*
 * Identity carrying a role name, built only through the static create methods because the
 * constructor is private; toString renders name(uuid).
 */
package com.lorbenex.polars.cluster.role;

import com.lorbenex.polars.schema.Identity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoleIdentity extends Identity {
    private static final Logger LOGGER = LoggerFactory.getLogger(RoleIdentity.class);
    private final String roleName;

    private RoleIdentity(String uuid, String roleName) {
        super(uuid);
        this.roleName = roleName;
    }

    public static RoleIdentity create(String uuid, String roleName) {
        return new RoleIdentity(uuid, roleName);
    }

    /**
     * Copies the snapshot's uuid and role name and drops its version.
     */
    public static RoleIdentity create(SnapRoleIdentity roleIdentity) {
        return create(roleIdentity.uuid, roleIdentity.getRoleName());
    }

    public String getRoleName() {
        return roleName;
    }

    @Override
    public String toString() {
        return roleName + "(" + uuid + ")";
    }
}
