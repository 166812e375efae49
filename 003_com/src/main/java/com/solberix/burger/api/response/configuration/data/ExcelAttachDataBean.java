/*
 * Bundles one AttachmentBean, two lists of BusinessFieldBean (fields and highlightFields), a
 * nested list of Object values and a table name, all filled through plain setters with no
 * validation. Equality and hashing read all five members. clone builds a fresh instance member by
 * member, so any new field has to be added to equals, hashCode and clone together.
 */
package com.solberix.burger.api.response.configuration.data;

import com.solberix.burger.api.bean.configuration.table.attachment.AttachmentBean;
import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ExcelAttachDataBean implements Bean{
    private AttachmentBean baseAttach;
    private List<BusinessFieldBean> fields;
    /**
     * Outer list of inner lists of Object values; clone passes it to cloneListLists rather than
     * cloneBeans because its elements are typed as Object, not as Bean.
     */
    private List<List<Object>> data;
    private String tableName;
    private List<BusinessFieldBean> highlightFields;

    public List<BusinessFieldBean> getHighlightFields() {
        return highlightFields;
    }

    public void setHighlightFields(List<BusinessFieldBean> highlightFields) {
        this.highlightFields = highlightFields;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public AttachmentBean getBaseAttach() {
        return baseAttach;
    }

    public void setBaseAttach(AttachmentBean baseAttach) {
        this.baseAttach = baseAttach;
    }

    public List<BusinessFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<BusinessFieldBean> fields) {
        this.fields = fields;
    }

    public List<List<Object>> getData() {
        return data;
    }

    public void setData(List<List<Object>> data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        // Matches only when all five members match pairwise. The instanceof test is false for
        // null, so comparing with null returns false instead of throwing.
        return o instanceof ExcelAttachDataBean
                && AssistUtils.equals(this.baseAttach, ((ExcelAttachDataBean) o).baseAttach)
                && AssistUtils.equals(this.fields,((ExcelAttachDataBean) o).fields)
                && AssistUtils.equals(this.data,((ExcelAttachDataBean) o).data)
                && AssistUtils.equals(this.tableName,((ExcelAttachDataBean) o).tableName)
                && AssistUtils.equals(this.highlightFields,((ExcelAttachDataBean) o).highlightFields);
    }

    @Override
    public int hashCode() {
        // Reads the same five members as equals, which keeps the two consistent. Changing any
        // member while the bean sits in a hash-based collection changes its hash.
        return AssistUtils.hashCode(baseAttach,fields,data,tableName,highlightFields);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ExcelAttachDataBean clone() {
        // Builds the copy through setters on a new instance instead of super.clone(). tableName is
        // an immutable String and is assigned directly, while the lists and the attachment go
        // through BeanCloneUtils.
        ExcelAttachDataBean bean=new ExcelAttachDataBean();
        bean.setData(BeanCloneUtils.<Object>cloneListLists(data));
        bean.setFields(BeanCloneUtils.<BusinessFieldBean>cloneBeans(fields));
        bean.setBaseAttach(BeanCloneUtils.cloneBean(baseAttach));
        bean.setHighlightFields(BeanCloneUtils.<BusinessFieldBean>cloneBeans(highlightFields));
        bean.setTableName(tableName);
        return bean;
    }
}
