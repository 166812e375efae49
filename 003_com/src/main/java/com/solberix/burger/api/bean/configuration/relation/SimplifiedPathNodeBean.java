/*
 * Describes one node on a path: a table name paired with a list of field ids.
 * SimplifiedPathRelationBean keeps an ordered list of these nodes. equals and hashCode both use
 * the table name and the field id list. clone reuses the name string and passes the id list
 * through BeanCloneUtils.clone.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 只包含表id+字段id路径节点
 */
public class SimplifiedPathNodeBean implements Bean {
    private String tableName;
    private List<String> fieldIds;

    public SimplifiedPathNodeBean() {
    }

    /**
     * fieldIds is kept as the caller's list reference, so the caller and this node share one list.
     */
    public SimplifiedPathNodeBean(String tableName, List<String> fieldIds) {
        this.tableName = tableName;
        this.fieldIds = fieldIds;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<String> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<String> fieldIds) {
        this.fieldIds = fieldIds;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SimplifiedPathNodeBean
                && AssistUtils.equals(tableName, ((SimplifiedPathNodeBean) obj).tableName)
                && AssistUtils.equals(fieldIds, ((SimplifiedPathNodeBean) obj).fieldIds);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, fieldIds);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimplifiedPathNodeBean clone() {
        SimplifiedPathNodeBean result = new SimplifiedPathNodeBean();
        // Sharing the String reference is enough because Java strings are immutable.
        result.setTableName(tableName);
        // The id list is a mutable object, so unlike the name it goes through a clone helper
        // instead of being assigned.
        result.setFieldIds(BeanCloneUtils.clone(fieldIds));
        return result;
    }

}
