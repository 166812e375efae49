/*
 * Holds the settings for summing columns of another table: the fields to add, the grouping basis
 * as a list of field-name lists, the other table, an int style, and left and right function-field
 * lists. Equality and hashing cover all six values, and clone rebuilds each list and bean through
 * BeanCloneUtils helpers. The table is always written to JSON, even when it is null.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.sum;

import com.solberix.burger.api.bean.configuration.table.etl.operator.join.JoinFunctionFieldBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.join.JoinUnionBeanValueTable;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

public class SumOtherTableColumnValueBean implements Bean {
    /**
     * 增加的字段
     */
    private List<ColumnFieldBean> addFields;

    /**
     * 分组字段
     */
    private List<List<String>> basis;

    /**
     * 表
     */
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private JoinUnionBeanValueTable table;

    /**
     * An int setting that equals checks before any of the lists and that clone copies as is.
     */
    private int style;

    /**
     * Both function-field lists start empty, so a new bean has non-null lists here even though
     * addFields and basis begin as null.
     */
    private List<JoinFunctionFieldBean> leftFunctionFields = new ArrayList<>();

    private List<JoinFunctionFieldBean> rightFunctionFields = new ArrayList<>();

    public List<ColumnFieldBean> getAddFields() {
        return addFields;
    }

    public void setAddFields(List<ColumnFieldBean> addFields) {
        this.addFields = addFields;
    }

    public List<List<String>> getBasis() {
        return basis;
    }

    public void setBasis(List<List<String>> basis) {
        this.basis = basis;
    }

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
    public boolean equals(Object obj) {
        // Beans are equal only when the style, the added fields, the basis, the table and both
        // function-field lists all match. The left and right lists are compared separately, so the
        // same list placed on the other side does not count as a match.
        return obj instanceof SumOtherTableColumnValueBean && AssistUtils.equals(style, ((SumOtherTableColumnValueBean) obj).style)
               && AssistUtils.equals(addFields, ((SumOtherTableColumnValueBean) obj).addFields) && AssistUtils.equals(basis, ((SumOtherTableColumnValueBean) obj).basis)
               && AssistUtils.equals(table, ((SumOtherTableColumnValueBean) obj).table)
               && AssistUtils.equals(leftFunctionFields, ((SumOtherTableColumnValueBean) obj).leftFunctionFields) && AssistUtils.equals(rightFunctionFields,((SumOtherTableColumnValueBean)obj).rightFunctionFields);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(addFields, basis, table, style, leftFunctionFields, rightFunctionFields);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SumOtherTableColumnValueBean clone() {
        SumOtherTableColumnValueBean sumOtherTableColumnValueBean = new SumOtherTableColumnValueBean();
        // Each list is rebuilt by a helper. Passing the original lists straight to the setters
        // would let the copy and the source share them.
        sumOtherTableColumnValueBean.setAddFields(BeanCloneUtils.cloneBeans(addFields));
        sumOtherTableColumnValueBean.setBasis(BeanCloneUtils.cloneListLists(basis));
        sumOtherTableColumnValueBean.setTable(BeanCloneUtils.cloneBean(table));
        sumOtherTableColumnValueBean.setStyle(style);
        sumOtherTableColumnValueBean.setLeftFunctionFields(BeanCloneUtils.cloneBeans(leftFunctionFields));
        sumOtherTableColumnValueBean.setRightFunctionFields(BeanCloneUtils.cloneBeans(rightFunctionFields));
        return sumOtherTableColumnValueBean;
    }
}
