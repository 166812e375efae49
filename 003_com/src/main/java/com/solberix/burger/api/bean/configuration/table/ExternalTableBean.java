/*
 * Describes a business table bound to another table by an id, with its own list of raw-typed field
 * beans, on top of the shared AbstractBusinessTableBean state. clone sets tableId and a
 * BeanCloneUtils copy of the field list on a new bean, and only then runs the inherited
 * cloneValueTo. equals and hashCode combine the superclass result with the same two fields.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.solberix.burger.api.bean.configuration.table.field.RawTypeBusinessFieldBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ExternalTableBean extends AbstractBusinessTableBean {
    private String tableId;
    private List<RawTypeBusinessFieldBean> fields;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public List<RawTypeBusinessFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<RawTypeBusinessFieldBean> fields) {
        this.fields = fields;
    }

    /**
     * Declared to return BusinessTableBean rather than ExternalTableBean, so a caller must cast
     * the clone to reach getTableId or getFields.
     */
    @Override
    public BusinessTableBean clone() {
        ExternalTableBean externalTableBean = new ExternalTableBean();
        externalTableBean.setTableId(this.tableId);
        externalTableBean.setFields(BeanCloneUtils.cloneBeans(this.fields));
        cloneValueTo(externalTableBean);
        return externalTableBean;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof ExternalTableBean && super.equals(object)
                && AssistUtils.equals(this.tableId, ((ExternalTableBean) object).tableId)
                && AssistUtils.equals(this.fields, ((ExternalTableBean) object).fields);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), tableId, fields);
    }

    @Override
    public int getType() {
        // Fixed type code for this subclass, distinct from the 3, 5 and 8 returned by the other
        // table beans.
        return 9;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
