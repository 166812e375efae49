/*
 * Stands alone as a Bean rather than a business table subclass. It holds a table name, a transfer
 * name, an editable flag and a list of SimpleTableFieldBean entries. equals, hashCode and clone
 * each cover exactly these four fields, with no superclass state involved. A field added later has
 * to go into all three methods, or equal beans may hash differently and clones may lose data.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SimpleTableBean implements Bean {
    private String name;
    private String transferName;
    /**
     * A primitive boolean, so a new bean is not editable until setEditable(true) is called.
     */
    private boolean editable;
    private List<SimpleTableFieldBean> fields;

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

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public List<SimpleTableFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<SimpleTableFieldBean> fields) {
        this.fields = fields;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleTableBean &&
            AssistUtils.equals(editable, ((SimpleTableBean) o).editable) &&
            AssistUtils.equals(name, ((SimpleTableBean) o).name) &&
            AssistUtils.equals(transferName, ((SimpleTableBean) o).transferName) &&
            AssistUtils.equals(fields, ((SimpleTableBean) o).fields);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, transferName, editable, fields);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimpleTableBean clone() {
        SimpleTableBean clone = new SimpleTableBean();
        clone.setEditable(editable);
        clone.setName(name);
        clone.setTransferName(transferName);
        // Only the field list goes through BeanCloneUtils; the strings and the flag are assigned
        // directly, which suffices because strings are immutable and booleans are values.
        clone.setFields(BeanCloneUtils.cloneBeans(fields));
        return clone;
    }
}
