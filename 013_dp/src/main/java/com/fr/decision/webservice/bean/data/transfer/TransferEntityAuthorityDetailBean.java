/*
 * Value object for one permission on an entity: entity name and type, plus permission type and
 * value as integers. It serves as a map key when authority records are grouped for export, so
 * equals and hashCode cover all four fields.
 */
package com.fr.decision.webservice.bean.data.transfer;

import java.io.Serializable;
import java.util.Objects;

/**
 * 实体上的一项权限: 实体、实体类型、权限类型与权限值
 */
public class TransferEntityAuthorityDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String entityName;
    private int entityType;
    private int authorityType;
    private int authority;

    public TransferEntityAuthorityDetailBean() {
    }

    public TransferEntityAuthorityDetailBean(String entityName, int entityType, int authorityType, int authority) {
        this.entityName = entityName;
        this.entityType = entityType;
        this.authorityType = authorityType;
        this.authority = authority;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public int getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TransferEntityAuthorityDetailBean)) {
            return false;
        }
        TransferEntityAuthorityDetailBean that = (TransferEntityAuthorityDetailBean) o;
        // All four fields must match; entityName goes through Objects.equals, so two null names
        // count as equal.
        return entityType == that.entityType && authorityType == that.authorityType && authority == that.authority
                && Objects.equals(entityName, that.entityName);
    }

    @Override
    public int hashCode() {
        // Built from the same four fields as equals, so equal beans hash alike. Changing a field
        // after the bean is used as a map key would leave its entry unreachable.
        return Objects.hash(entityName, entityType, authorityType, authority);
    }
}
