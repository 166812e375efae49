/*
 * Pairs a base business table with a relative one under an int type, as a response bean. equals,
 * hashCode and toString are built by AssistUtils over the fields, and clone hands each table to
 * BeanCloneUtils.cloneBean while copying the type value.
 */
package com.solberix.burger.api.response.configuration.relation;

import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class FineRelatedTable implements Bean {
    private BusinessTableBean base;
    private BusinessTableBean relative;
    /**
     * No range is checked when the type is set.
     */
    private int type;

    /**
     * Leaves both tables null and the type 0; clone starts from this and then fills each field
     * through its setter.
     */
    public FineRelatedTable() {
    }

    public FineRelatedTable(BusinessTableBean base, BusinessTableBean relative, int type) {
        this.base = base;
        this.relative = relative;
        this.type = type;
    }

    public BusinessTableBean getBase() {
        return base;
    }

    public void setBase(BusinessTableBean base) {
        this.base = base;
    }

    public BusinessTableBean getRelative() {
        return relative;
    }

    public void setRelative(BusinessTableBean relative) {
        this.relative = relative;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof makes a null argument yield false, and the type is checked before the two
        // tables, so a differing type ends the test early.
        return o instanceof FineRelatedTable
                && AssistUtils.equals(this.type, ((FineRelatedTable) o).type)
                && AssistUtils.equals(this.base, ((FineRelatedTable) o).base)
                && AssistUtils.equals(this.relative, ((FineRelatedTable) o).relative);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(base, relative, type);
    }

    @Override
    public FineRelatedTable clone() {
        FineRelatedTable bean = new FineRelatedTable();
        bean.setBase(BeanCloneUtils.cloneBean(this.base));
        bean.setRelative(BeanCloneUtils.cloneBean(this.relative));
        bean.setType(this.type);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
