/*
 * Maps one authority grant to the fine_authority table: which role, of which role type, holds
 * which authority value of which authority type on which entity. The id comes from
 * BaseCombinedIdEntity and is reached through id(String). Every other field has a getter, a setter
 * and a chainable setter that returns this.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.entity.converter.AuthorityTypeConverter;
import com.fr.stable.db.tenant.BaseCombinedIdEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 授权记录表
 */
@Entity
@Table(name = "fine_authority")
public class AuthorityEntity extends BaseCombinedIdEntity {

    /**
     * Fixes the version number Java serialization uses for this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each column name repeats its field's name. Changing a name attribute changes the mapped
     * column, not the Java field.
     */
    @Column(name = "roleId")
    private String roleId;

    @Column(name = "roleType")
    private RoleType roleType;

    @Column(name = "authorityEntityId")
    private String authorityEntityId;

    /**
     * A primitive int, so it cannot be null and reads 0 until set; 0 therefore cannot mark an
     * unset type.
     */
    @Column(name = "authorityEntityType")
    private int authorityEntityType;

    /**
     * Stored through AuthorityTypeConverter. roleType and authority have no converter and rely on
     * the persistence provider's default mapping for their types.
     */
    @Convert(converter = AuthorityTypeConverter.class)
    @Column(name = "authorityType")
    private AuthorityType authorityType;

    @Column(name = "authority")
    private AuthorityValue authority;

    public AuthorityEntity() {
    }

    /**
     * Chains the inherited setId so the id can be set inside a builder chain.
     */
    public AuthorityEntity id(String id) {
        setId(id);
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public AuthorityEntity roleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public AuthorityEntity roleType(RoleType roleType) {
        this.roleType = roleType;
        return this;
    }

    public String getAuthorityEntityId() {
        return authorityEntityId;
    }

    public void setAuthorityEntityId(String authorityEntityId) {
        this.authorityEntityId = authorityEntityId;
    }

    public AuthorityEntity authorityEntityId(String authorityEntityId) {
        this.authorityEntityId = authorityEntityId;
        return this;
    }

    public int getAuthorityEntityType() {
        return authorityEntityType;
    }

    public void setAuthorityEntityType(int authorityEntityType) {
        this.authorityEntityType = authorityEntityType;
    }

    public AuthorityEntity authorityEntityType(int authorityEntityType) {
        this.authorityEntityType = authorityEntityType;
        return this;
    }

    public AuthorityType getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(AuthorityType authorityType) {
        this.authorityType = authorityType;
    }

    public AuthorityEntity authorityType(AuthorityType authorityType) {
        this.authorityType = authorityType;
        return this;
    }

    public AuthorityValue getAuthority() {
        return authority;
    }

    public void setAuthority(AuthorityValue authority) {
        this.authority = authority;
    }

    public AuthorityEntity authority(AuthorityValue authority) {
        this.authority = authority;
        return this;
    }
}
