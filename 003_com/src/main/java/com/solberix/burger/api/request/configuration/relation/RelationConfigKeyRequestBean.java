/*
 * Describes one side of a table relation in a configuration request: an available flag, a table
 * name, a transfer name, a comment, a position and the list of RelationConfigFieldRequestBean
 * fields involved. RelationConfigRecordRequestBean holds two of these, as base and relative.
 * equals, hashCode and clone each cover all six fields, so a new field has to be added to all
 * three.
 */
package com.solberix.burger.api.request.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class RelationConfigKeyRequestBean implements Bean {
    /**
     * available is a primitive boolean, so a request body that omits it leaves it false.
     */
    private boolean available;
    private String tableName;
    private String transferName;
    private String comment;
    private String position;
    /**
     * setFields stores the given list and getFields returns it as is, so changes a caller makes to
     * that list after setting it also show through this bean.
     */
    private List<RelationConfigFieldRequestBean> fields;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public List<RelationConfigFieldRequestBean> getFields() {
        return fields;
    }

    public void setFields(List<RelationConfigFieldRequestBean> fields) {
        this.fields = fields;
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

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RelationConfigKeyRequestBean
                && AssistUtils.equals(this.available, ((RelationConfigKeyRequestBean) obj).available)
                && AssistUtils.equals(this.tableName, ((RelationConfigKeyRequestBean) obj).tableName)
                && AssistUtils.equals(this.transferName, ((RelationConfigKeyRequestBean) obj).transferName)
                && AssistUtils.equals(this.comment, ((RelationConfigKeyRequestBean) obj).comment)
                && AssistUtils.equals(this.position, ((RelationConfigKeyRequestBean) obj).position)
                && AssistUtils.equals(this.fields, ((RelationConfigKeyRequestBean) obj).fields);
    }

    @Override
    public int hashCode() {
        // The arguments come in a different order from the comparisons in equals, with fields
        // before position, but both methods use the same six fields, so equal beans still get
        // equal hashes.
        return AssistUtils.hashCode(this.available, this.tableName, this.transferName,
                this.comment, this.fields, this.position);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public RelationConfigKeyRequestBean clone() {
        RelationConfigKeyRequestBean cloneBean = new RelationConfigKeyRequestBean();
        cloneBean.setAvailable(available);
        cloneBean.setTableName(tableName);
        cloneBean.setTransferName(transferName);
        cloneBean.setComment(comment);
        cloneBean.setPosition(position);
        // Only the field list goes through BeanCloneUtils.cloneBeans, because the other five
        // fields are a boolean and Strings and are set directly.
        cloneBean.setFields(BeanCloneUtils.cloneBeans(fields));
        return cloneBean;
    }
}
