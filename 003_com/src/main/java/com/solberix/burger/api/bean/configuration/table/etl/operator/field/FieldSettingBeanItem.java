/*
 * Describes one field by id, name and an int type code, plus two boolean flags, used and
 * typeSpecified. It is a plain mutable bean whose equals, hashCode and clone all cover the same
 * five fields, so these three methods must change together when a field is added.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.field;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class FieldSettingBeanItem implements Bean {

    private String id;
    private String name;
    private int type;
    private boolean used;
    private boolean typeSpecified;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isTypeSpecified() {
        return typeSpecified;
    }

    public void setTypeSpecified(boolean typeSpecified) {
        this.typeSpecified = typeSpecified;
    }

    /**
     * The three primitives are compared before the two strings. The hashCode method lists the same
     * five fields, so equal beans hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof FieldSettingBeanItem &&
                AssistUtils.equals(type, ((FieldSettingBeanItem) obj).type) &&
                AssistUtils.equals(used, ((FieldSettingBeanItem) obj).used) &&
                AssistUtils.equals(typeSpecified, ((FieldSettingBeanItem) obj).typeSpecified) &&
                AssistUtils.equals(id, ((FieldSettingBeanItem) obj).id) &&
                AssistUtils.equals(name, ((FieldSettingBeanItem) obj).name);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, name, type, used, typeSpecified);
    }

    /**
     * Copies each field through its setter. Because the fields are only Strings and primitives,
     * the copy shares no mutable state with the source.
     */
    @Override
    public FieldSettingBeanItem clone() {
        FieldSettingBeanItem bean = new FieldSettingBeanItem();
        bean.setId(id);
        bean.setName(name);
        bean.setType(type);
        bean.setUsed(used);
        bean.setTypeSpecified(typeSpecified);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
