/*
 * Plain value object for one grant: a role of a given role type holds an authority value of some
 * authority type on one entity, identified by entity id plus an integer entity type.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 一条授权记录: 某角色对某实体的某类权限的取值
 */
public class AuthorityRecord {

    /**
     * Id of the record itself, separate from roleId and authorityEntityId.
     */
    private String id;
    private String roleId;
    private RoleType roleType;
    private String authorityEntityId;
    /**
     * Kept as an int rather than an enum, so any integer is accepted; nothing here validates it.
     */
    private int authorityEntityType;
    private AuthorityType authorityType;
    /**
     * Despite its name this field is an AuthorityValue, so getAuthority returns the granted value,
     * not an Authority entity.
     */
    private AuthorityValue authority;

    /**
     * There is no equals or hashCode override, so two records with identical fields are still
     * distinct keys in sets and maps.
     */
    public AuthorityRecord() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Chained setters return this, e.g. new AuthorityRecord().roleId(r).roleType(t).authority(v).
     */
    public AuthorityRecord id(String id) {
        this.id = id;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public AuthorityRecord roleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public AuthorityRecord roleType(RoleType roleType) {
        this.roleType = roleType;
        return this;
    }

    public String getAuthorityEntityId() {
        return authorityEntityId;
    }

    public void setAuthorityEntityId(String authorityEntityId) {
        this.authorityEntityId = authorityEntityId;
    }

    public AuthorityRecord authorityEntityId(String authorityEntityId) {
        this.authorityEntityId = authorityEntityId;
        return this;
    }

    public int getAuthorityEntityType() {
        return authorityEntityType;
    }

    public void setAuthorityEntityType(int authorityEntityType) {
        this.authorityEntityType = authorityEntityType;
    }

    public AuthorityRecord authorityEntityType(int authorityEntityType) {
        this.authorityEntityType = authorityEntityType;
        return this;
    }

    public AuthorityType getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(AuthorityType authorityType) {
        this.authorityType = authorityType;
    }

    public AuthorityRecord authorityType(AuthorityType authorityType) {
        this.authorityType = authorityType;
        return this;
    }

    public AuthorityValue getAuthority() {
        return authority;
    }

    public void setAuthority(AuthorityValue authority) {
        this.authority = authority;
    }

    public AuthorityRecord authority(AuthorityValue authority) {
        this.authority = authority;
        return this;
    }
}
