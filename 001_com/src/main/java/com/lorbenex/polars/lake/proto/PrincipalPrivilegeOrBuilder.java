/*
 * Read-only view shared by a privilege message and its builder, exposing three string-keyed maps
 * of PrivilegeGrantInfos: one for users, one for groups and one for roles. Each map gets the same
 * six accessors, so code that only reads privileges can take either form.
 */
package com.lorbenex.polars.lake.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.Map;

public interface PrincipalPrivilegeOrBuilder extends MessageOrBuilder {

    int getUserPrivilegesCount();

    boolean containsUserPrivileges(String key);

    /**
     * Deprecated alias; getUserPrivilegesMap is the non-deprecated accessor for the same map.
     */
    @Deprecated
    Map<String, PrivilegeGrantInfos> getUserPrivileges();

    Map<String, PrivilegeGrantInfos> getUserPrivilegesMap();

    PrivilegeGrantInfos getUserPrivilegesOrDefault(String key, PrivilegeGrantInfos defaultValue);

    PrivilegeGrantInfos getUserPrivilegesOrThrow(String key);

    /**
     * Group accessors mirror the user set above.
     */
    int getGroupPrivilegesCount();

    boolean containsGroupPrivileges(String key);

    @Deprecated
    Map<String, PrivilegeGrantInfos> getGroupPrivileges();

    Map<String, PrivilegeGrantInfos> getGroupPrivilegesMap();

    PrivilegeGrantInfos getGroupPrivilegesOrDefault(String key, PrivilegeGrantInfos defaultValue);

    PrivilegeGrantInfos getGroupPrivilegesOrThrow(String key);

    int getRolePrivilegesCount();

    boolean containsRolePrivileges(String key);

    @Deprecated
    Map<String, PrivilegeGrantInfos> getRolePrivileges();

    Map<String, PrivilegeGrantInfos> getRolePrivilegesMap();

    PrivilegeGrantInfos getRolePrivilegesOrDefault(String key, PrivilegeGrantInfos defaultValue);

    PrivilegeGrantInfos getRolePrivilegesOrThrow(String key);
}
