/*
 * Describes one table inside a relation parent through six fields: name, transfer name, comment, a
 * position string, an availability flag and an integer type. A factory fills all six, and
 * equality, hashing and cloning each use the full set. Two tables that differ only in position or
 * availability therefore count as different.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SimpleRelateTableBean implements Bean {
    private String name;
    private String transferName;
    private String comment;
    private String position;
    /**
     * A primitive boolean defaults to false, so a bean built without create or setAvailable
     * returns false from isAvailable.
     */
    private boolean available;
    private int type;

    /**
     * Parameters run name, transferName, comment, type, available, position, which differs from
     * the field declaration order. The setter order inside does not matter because each setter
     * writes a separate field.
     */
    public static SimpleRelateTableBean create(String name, String transferName, String comment, int type, boolean available, String position) {
        SimpleRelateTableBean tableBean = new SimpleRelateTableBean();
        tableBean.setAvailable(available);
        tableBean.setName(name);
        tableBean.setComment(comment);
        tableBean.setTransferName(transferName);
        tableBean.setType(type);
        tableBean.setPosition(position);
        return tableBean;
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

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }


    /**
     * Hashes the same six fields that equals compares. Keep the two in step when adding a field,
     * or equal tables could hash differently.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.name, this.transferName, this.comment, this.type, available, this.position);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleRelateTableBean && AssistUtils.equals(this.name, ((SimpleRelateTableBean) o).name)
                && AssistUtils.equals(this.transferName, ((SimpleRelateTableBean) o).transferName)
                && AssistUtils.equals(this.comment, ((SimpleRelateTableBean) o).comment)
                && AssistUtils.equals(this.available, ((SimpleRelateTableBean) o).available)
                && AssistUtils.equals(this.type, ((SimpleRelateTableBean) o).type)
                && AssistUtils.equals(this.position, ((SimpleRelateTableBean) o).position);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The fields are strings, an int and a boolean, so direct assignment gives a copy whose
     * setters cannot affect the original.
     */
    @Override
    public SimpleRelateTableBean clone() {
        SimpleRelateTableBean bean = new SimpleRelateTableBean();
        bean.setAvailable(this.available);
        bean.setName(this.name);
        bean.setTransferName(this.transferName);
        bean.setComment(this.comment);
        bean.setType(this.type);
        bean.setPosition(this.position);
        return bean;
    }
}
