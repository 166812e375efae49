/*
 * Groups a name, a transfer name and a list of field definitions, and equality and hashing use all
 * three. clone copies the two strings by reference and passes the list through
 * BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleTableFieldsBean implements Bean {
    private String name;
    private String transferName;
    /**
     * Starts as an empty ArrayList so callers can append fields right after construction;
     * setFields may still replace it with null.
     */
    private List<BusinessFieldBean> fields = new ArrayList<>();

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

    public List<BusinessFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<BusinessFieldBean> fields) {
        this.fields = fields;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SimpleTableFieldsBean &&
                AssistUtils.equals(name, ((SimpleTableFieldsBean) obj).name) &&
                AssistUtils.equals(transferName, ((SimpleTableFieldsBean) obj).transferName) &&
                AssistUtils.equals(fields, ((SimpleTableFieldsBean) obj).fields);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal beans hash alike.
        return AssistUtils.hashCode(name, transferName, fields);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimpleTableFieldsBean clone() {
        SimpleTableFieldsBean clone = new SimpleTableFieldsBean();
        // Strings are immutable, so the clone can share them; only the mutable list needs separate
        // handling.
        clone.setName(this.name);
        clone.setTransferName(this.transferName);
        clone.setFields(BeanCloneUtils.cloneBeans(this.fields));
        return clone;
    }
}
