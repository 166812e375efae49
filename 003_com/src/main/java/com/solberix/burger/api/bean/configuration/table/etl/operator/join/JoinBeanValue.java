/*
 * Mutable bean that carries the settings of a join step: key column lists in basis, output column
 * entries in result, a described table, an int style, and two lists of function fields for the
 * left and right sides. Callers fill it through setters. equals, hashCode and clone each cover the
 * same six fields, so two beans with matching settings compare and hash alike, and a clone
 * compares equal to its source. Changing the field set means updating all three methods together.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.join;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

public class JoinBeanValue implements Bean {
    private List<List<String>> basis;
    private List<JoinNameItem> result;
    /**
     * Jackson writes table into JSON even when it is null, overriding any narrower inclusion rule
     * set for the class or the mapper.
     */
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private JoinUnionBeanValueTable table;
    /**
     * Stored as given with no range check; it takes part in equals and hashCode like the other
     * fields.
     */
    private int style;
    /**
     * Both function-field lists start as empty lists, so a new bean never returns null from their
     * getters, though the setters accept null.
     */
    private List<JoinFunctionFieldBean> leftFunctionFields=new ArrayList<JoinFunctionFieldBean>();
    private List<JoinFunctionFieldBean> rightFunctionFields=new ArrayList<JoinFunctionFieldBean>();

    public JoinUnionBeanValueTable getTable() {
        return table;
    }

    public void setTable(JoinUnionBeanValueTable table) {
        this.table = table;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<List<String>> getBasis() {
        return basis;
    }

    public void setBasis(List<List<String>> basis) {
        this.basis = basis;
    }

    public List<JoinNameItem> getResult() {
        return result;
    }

    public void setResult(List<JoinNameItem> result) {
        this.result = result;
    }

    public List<JoinFunctionFieldBean> getLeftFunctionFields() {
        return leftFunctionFields;
    }

    public void setLeftFunctionFields(List<JoinFunctionFieldBean> leftFunctionFields) {
        this.leftFunctionFields = leftFunctionFields;
    }

    public List<JoinFunctionFieldBean> getRightFunctionFields() {
        return rightFunctionFields;
    }

    public void setRightFunctionFields(List<JoinFunctionFieldBean> rightFunctionFields) {
        this.rightFunctionFields = rightFunctionFields;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JoinBeanValue &&
                AssistUtils.equals(this.style, ((JoinBeanValue) o).style)
                && AssistUtils.equals(this.basis, ((JoinBeanValue) o).basis)
                && AssistUtils.equals(this.result, ((JoinBeanValue) o).result)
                && AssistUtils.equals(this.table, ((JoinBeanValue) o).table)
                && AssistUtils.equals(this.leftFunctionFields, ((JoinBeanValue) o).leftFunctionFields)
                && AssistUtils.equals(this.rightFunctionFields, ((JoinBeanValue) o).rightFunctionFields);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.basis, this.result, this.table, this.style,this.leftFunctionFields,this.rightFunctionFields);
    }

    @Override
    public JoinBeanValue clone() {
        JoinBeanValue bean = new JoinBeanValue();
        // basis is a list of lists, so it goes through cloneListLists rather than cloneBeans; the
        // int style is copied by value.
        bean.setBasis(BeanCloneUtils.cloneListLists(this.basis));
        bean.setResult(BeanCloneUtils.cloneBeans(this.result));
        bean.setTable(BeanCloneUtils.cloneBean(this.table));
        bean.setStyle(this.style);
        bean.setLeftFunctionFields(BeanCloneUtils.cloneBeans(this.leftFunctionFields));
        bean.setRightFunctionFields(BeanCloneUtils.cloneBeans(this.rightFunctionFields));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
