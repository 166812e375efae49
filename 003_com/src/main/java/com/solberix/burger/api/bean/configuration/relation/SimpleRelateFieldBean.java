/*
 * Describes one field taking part in a relation by id, name, transfer name and integer type, and
 * serves as the element type of SimpleRelationKeyBean's field list. All four values decide
 * equality and the hash, and clone copies each of them.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SimpleRelateFieldBean implements Bean {
    private String id;
    private String name;
    private String transferName;
    private int type;

    /**
     * Builds a bean in one call with parameters in the order id, name, transferName, type.
     * Swapping any two of the three strings would still compile but store them in the wrong
     * fields.
     */
    public static SimpleRelateFieldBean create(String id, String name, String transferName, int type) {
        SimpleRelateFieldBean fieldBean = new SimpleRelateFieldBean();
        fieldBean.setId(id);
        fieldBean.setName(name);
        fieldBean.setTransferName(transferName);
        fieldBean.setType(type);
        return fieldBean;
    }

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
     * The int type is compared first, so a cheap mismatch ends the && chain before any string
     * comparison runs.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleRelateFieldBean && AssistUtils.equals(this.type, ((SimpleRelateFieldBean) o).type)
                && AssistUtils.equals(this.id, ((SimpleRelateFieldBean) o).id)
                && AssistUtils.equals(this.name, ((SimpleRelateFieldBean) o).name)
                && AssistUtils.equals(this.transferName, ((SimpleRelateFieldBean) o).transferName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.id, this.name, this.transferName, this.type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Every field is a String or an int, so copying values one by one yields a bean whose setters
     * cannot affect the original.
     */
    @Override
    public SimpleRelateFieldBean clone() {
        SimpleRelateFieldBean bean = new SimpleRelateFieldBean();
        bean.setId(this.id);
        bean.setName(this.name);
        bean.setTransferName(this.transferName);
        bean.setType(this.type);
        return bean;
    }
}
