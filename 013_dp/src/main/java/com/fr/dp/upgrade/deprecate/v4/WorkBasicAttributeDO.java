package com.fr.dp.upgrade.deprecate.v4;

import com.fr.dp.config.domain.repositories.dao.BaseDO;

/**
 * Stored basic attributes (the check state) of one work in the form used before V34 (namespace
 * WorkBasicAttributeStore, kept as JSON); read and copied only by the upgrade.
 */
@Deprecated
public class WorkBasicAttributeDO implements BaseDO {

    private String id;

    private WorkBasicAttributeEntity workBasicAttribute;

    public WorkBasicAttributeDO() {
    }

    public WorkBasicAttributeDO(String id, WorkBasicAttributeEntity workBasicAttribute) {
        this.id = id;
        this.workBasicAttribute = workBasicAttribute;
    }

    @Override
    public String id() {
        return getId();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public WorkBasicAttributeEntity getWorkBasicAttribute() {
        return workBasicAttribute;
    }

    public void setWorkBasicAttribute(WorkBasicAttributeEntity workBasicAttribute) {
        this.workBasicAttribute = workBasicAttribute;
    }
}
