/*
 * Holds one relation between two business tables for migration: a "this" side and a "that" side,
 * each with a table and a list of fields, plus an int relation kind. Values go in through setters.
 * equals and hashCode use the same five fields. clone builds a new instance and runs each table
 * and field list through BeanCloneUtils.
 */
package com.solberix.burger.api.bean.configuration.migration.relation;

import com.solberix.burger.api.bean.configuration.table.SimplifiedBusinessTableBean;
import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class RelationMigrationBean implements Bean {

    /**
     * Codes 1 to 3 for the type field; setType stores any int, and nothing in this class checks it
     * against these three.
     */
    public static final int ONE_TO_ONE = 1;
    public static final int ONE_TO_MANY = 2;
    public static final int MANY_TO_ONE = 3;

    private SimplifiedBusinessTableBean thisTable;
    private SimplifiedBusinessTableBean thatTable;
    /**
     * Field lists for each side are kept as the caller's own list reference, and the getters hand
     * back that same reference, so later changes to the list show up in this bean.
     */
    private List<BusinessFieldBean> thisFields;
    private List<BusinessFieldBean> thatFields;
    /**
     * Defaults to ONE_TO_MANY (2), so a bean never given setType reports that kind.
     */
    private int type = ONE_TO_MANY;

    public SimplifiedBusinessTableBean getThisTable() {
        return thisTable;
    }

    public void setThisTable(SimplifiedBusinessTableBean thisTable) {
        this.thisTable = thisTable;
    }

    public SimplifiedBusinessTableBean getThatTable() {
        return thatTable;
    }

    public void setThatTable(SimplifiedBusinessTableBean thatTable) {
        this.thatTable = thatTable;
    }

    public List<BusinessFieldBean> getThisFields() {
        return thisFields;
    }

    public void setThisFields(List<BusinessFieldBean> thisFields) {
        this.thisFields = thisFields;
    }

    public List<BusinessFieldBean> getThatFields() {
        return thatFields;
    }

    public void setThatFields(List<BusinessFieldBean> thatFields) {
        this.thatFields = thatFields;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // type is an int and is boxed for AssistUtils.equals. The field set here matches
        // hashCode's, so a new field must go into both to keep equal beans hashing alike.
        return o instanceof RelationMigrationBean
                && AssistUtils.equals(type, ((RelationMigrationBean) o).type)
                && AssistUtils.equals(thisTable, ((RelationMigrationBean) o).thisTable)
                && AssistUtils.equals(thatTable, ((RelationMigrationBean) o).thatTable)
                && AssistUtils.equals(thisFields, ((RelationMigrationBean) o).thisFields)
                && AssistUtils.equals(thatFields, ((RelationMigrationBean) o).thatFields)
                ;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(thisTable, thatTable, thisFields, thatFields, type);
    }

    @Override
    public RelationMigrationBean clone() {
        RelationMigrationBean clone = new RelationMigrationBean();
        clone.setType(type);
        // The tables and field lists go through BeanCloneUtils, while type, a primitive, is copied
        // directly.
        clone.setThatTable(BeanCloneUtils.cloneBean(thatTable));
        clone.setThisTable(BeanCloneUtils.cloneBean(thisTable));
        clone.setThatFields(BeanCloneUtils.cloneBeans(thatFields));
        clone.setThisFields(BeanCloneUtils.cloneBeans(thisFields));
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
