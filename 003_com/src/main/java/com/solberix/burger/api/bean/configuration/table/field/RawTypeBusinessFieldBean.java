/*
 * Extends the business field bean with one more int, rawType, and folds it into equals, hashCode
 * and clone. The parent handles the base fields in equals and hash, while clone rebuilds them here
 * through getters.
 */
package com.solberix.burger.api.bean.configuration.table.field;

import com.fr.stable.AssistUtils;

/**
 * 业务表字段
 *
 */
public class RawTypeBusinessFieldBean extends BusinessFieldBean {
    private int rawType;

    public int getRawType() {
        return rawType;
    }

    public void setRawType(int rawType) {
        this.rawType = rawType;
    }

    public RawTypeBusinessFieldBean() {
    }

    public RawTypeBusinessFieldBean(String id, String name, int type, int size, boolean enable, String transferName, int fieldGroupType, int rawType) {
        super(id, name, type, size, enable, transferName, fieldGroupType);
        this.rawType = rawType;
    }

    @Override
    public boolean equals(Object object) {
        // Requires the other object to be this subtype, then defers to the parent's eight-field
        // check and compares rawType last.
        return object instanceof RawTypeBusinessFieldBean
                && super.equals(object)
                && this.rawType == ((RawTypeBusinessFieldBean) object).rawType;
    }

    @Override
    public int hashCode() {
        // Mixes the parent's hash with rawType, so equal beans keep equal hashes.
        return AssistUtils.hashCode(super.hashCode(), rawType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public RawTypeBusinessFieldBean clone() {
        // Does not call super.clone(), so every base field is copied by hand; a field added to
        // BusinessFieldBean must also be copied here.
        RawTypeBusinessFieldBean config = new RawTypeBusinessFieldBean();
        config.setId(getId());
        config.setName(getName());
        config.setType(getType());
        config.setSize(getSize());
        config.setEnable(isEnable());
        config.setTransferName(getTransferName());
        config.setFieldGroupType(getFieldGroupType());
        config.setRemark(getRemark());
        config.setRawType(this.rawType);
        return config;
    }
}
