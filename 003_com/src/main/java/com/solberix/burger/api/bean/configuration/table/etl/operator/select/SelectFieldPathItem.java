/*
 * Value bean for one step of a select path: a table name, a RelationshipBean, a fieldsText string
 * and a multiPath flag. equals and hashCode both use all four fields. clone copies the strings and
 * the flag directly and passes the relationship through BeanCloneUtils.cloneBean rather than
 * assigning it.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.select;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class SelectFieldPathItem implements Bean {
    private String table;
    private RelationshipBean relationship;
    private String fieldsText;
    /**
     * False on a new bean; it counts toward equality, so otherwise identical steps differ when
     * only this flag differs.
     */
    private boolean multiPath;

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public RelationshipBean getRelationship() {
        return relationship;
    }

    public void setRelationship(RelationshipBean relationship) {
        this.relationship = relationship;
    }

    public String getFieldsText() {
        return fieldsText;
    }

    public void setFieldsText(String fieldsText) {
        this.fieldsText = fieldsText;
    }

    public boolean isMultiPath() {
        return multiPath;
    }

    public void setMultiPath(boolean multiPath) {
        this.multiPath = multiPath;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SelectFieldPathItem
                && AssistUtils.equals(table, ((SelectFieldPathItem) obj).table)
                && AssistUtils.equals(relationship, ((SelectFieldPathItem) obj).relationship)
                && AssistUtils.equals(fieldsText, ((SelectFieldPathItem) obj).fieldsText)
                && AssistUtils.equals(multiPath, ((SelectFieldPathItem) obj).multiPath);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(table, relationship, fieldsText, multiPath);
    }

    /**
     * The relationship is the only nested bean here, so it is the only member handed to
     * BeanCloneUtils; the rest are immutable or primitive.
     */
    @Override
    public SelectFieldPathItem clone() {
        SelectFieldPathItem bean = new SelectFieldPathItem();
        bean.setFieldsText(this.fieldsText);
        bean.setTable(this.table);
        bean.setMultiPath(this.multiPath);
        bean.setRelationship(BeanCloneUtils.cloneBean(this.relationship));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
