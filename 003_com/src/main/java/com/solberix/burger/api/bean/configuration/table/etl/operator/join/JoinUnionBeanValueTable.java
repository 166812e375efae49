/*
 * Value bean describing the table held by a JoinBeanValue: a name, a list of field beans, a
 * transferName and an int type. equals, hashCode and clone all span these four fields, so a clone
 * compares equal to its source, and any new field has to be added to all three.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.join;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class JoinUnionBeanValueTable implements Bean {
    private String name;
    private List<JoinUnionBeanValueTableField> fields;
    private String transferName;
    /**
     * Kept as a raw int with no range check; equals compares it first, before the strings and the
     * field list.
     */
    private int type;

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public List<JoinUnionBeanValueTableField> getFields() {
        return fields;
    }

    public void setFields(List<JoinUnionBeanValueTableField> fields) {
        this.fields = fields;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JoinUnionBeanValueTable &&
                AssistUtils.equals(this.type, ((JoinUnionBeanValueTable) o).type)
                && AssistUtils.equals(this.name, ((JoinUnionBeanValueTable) o).name)
                && AssistUtils.equals(this.fields, ((JoinUnionBeanValueTable) o).fields)
                && AssistUtils.equals(this.transferName, ((JoinUnionBeanValueTable) o).transferName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.name, this.fields, this.transferName, this.type);
    }

    /**
     * Only fields is passed through BeanCloneUtils because it is the one mutable member; the
     * strings and the int are assigned directly.
     */
    @Override
    public JoinUnionBeanValueTable clone() {
        JoinUnionBeanValueTable bean = new JoinUnionBeanValueTable();
        bean.setFields(BeanCloneUtils.cloneBeans(this.fields));
        bean.setName(this.name);
        bean.setTransferName(this.transferName);
        bean.setType(this.type);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
