/*
 * A role identity pinned to one version: the uuid and version come from SnapIdentity, plus a role
 * name. toString renders name(uuid)#version, so snapshots of the same role at different versions
 * print differently.
 */
package com.lorbenex.polars.cluster.role;

import com.lorbenex.polars.schema.SnapIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Identity的快照对象,由于动态加入、退出,Identity对象是动态的
 * SnapRoleIdentity保留的是某一版本的角色身份信息
 */
public class SnapRoleIdentity extends SnapIdentity {
    private static final Logger LOGGER = LoggerFactory.getLogger(SnapRoleIdentity.class);

    /**
     * Shared placeholder identity with a fixed uuid and role name and version 0, created once when
     * the class loads.
     */
    public static SnapRoleIdentity ANY_NODE = create("ANY_ROLE_UUID", 0, "ANY_ROLE");

    private final String roleName;

    public SnapRoleIdentity(String uuid, long version, String roleName) {
        super(uuid, version);
        this.roleName = roleName;
    }

    public static SnapRoleIdentity create(String uuid, long version, String roleName) {
        return new SnapRoleIdentity(uuid, version, roleName);
    }

    /**
     * Attaches a version to a RoleIdentity; RoleIdentity.create(SnapRoleIdentity) goes the other
     * way and drops the version.
     */
    public static SnapRoleIdentity create(RoleIdentity id, long version) {
        return new SnapRoleIdentity(id.uuid, version, id.getRoleName());
    }

    public String getRoleName() {
        return roleName;
    }

    @Override
    public String toString() {
        return roleName + "(" + uuid + ")" + "#" + version;
    }
}
