/*
 * Holds a field's name, transfer name and integer type as a value object. It compares, hashes and
 * copies by all three values, so two beans with the same values behave alike as set members or map
 * keys.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class RelationFieldExtraInfoBean implements Bean{
    private String name;
    private String transferName;
    private int type;

    /**
     * The no-argument constructor leaves both strings null and type zero. clone builds on it and
     * then copies each field through the setters.
     */
    public RelationFieldExtraInfoBean() {
    }

    public RelationFieldExtraInfoBean(String name, String transferName, int type) {
        this.name = name;
        this.transferName = transferName;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Any field added to this class must also join hashCode and clone, or equal beans could hash
     * differently and copies could drop the new value.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RelationFieldExtraInfoBean && AssistUtils.equals(this.type, ((RelationFieldExtraInfoBean) o).type)
                && AssistUtils.equals(this.name, ((RelationFieldExtraInfoBean) o).name)
                && AssistUtils.equals(this.transferName, ((RelationFieldExtraInfoBean) o).transferName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.name, this.transferName, this.type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public RelationFieldExtraInfoBean clone() {
        RelationFieldExtraInfoBean bean = new RelationFieldExtraInfoBean();
        bean.setName(this.name);
        bean.setTransferName(this.transferName);
        bean.setType(this.type);
        return bean;
    }
}
