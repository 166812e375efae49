/*
 * Field filter whose value is one string, together with an int value type and a value formula;
 * equality, hashing and copying each layer these three on top of the inherited field data.
 */
package com.solberix.burger.api.bean.configuration.auth.filter;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public abstract class AbstractAuthFieldLoginFilterBean extends AbstractAuthFieldFilterBean<String> {
    /**
     * 过滤值类型
     */
    private int filterValueType;
    /**
     * 过滤值参数数据
     */
    private String filterValue;
    /**
     * 过滤值表达式
     */
    private AuthFormulaBean filterValueFormula;

    public int getFilterValueType() {
        return filterValueType;
    }

    public void setFilterValueType(int filterValueType) {
        this.filterValueType = filterValueType;
    }

    @Override
    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    public AuthFormulaBean getFilterValueFormula() {
        return filterValueFormula;
    }

    public void setFilterValueFormula(AuthFormulaBean filterValueFormula) {
        this.filterValueFormula = filterValueFormula;
    }

    @Override
    public boolean equals(Object o) {
        // Beans with matching field data still differ if the value type, value string or value
        // formula differ.
        return o instanceof AbstractAuthFieldLoginFilterBean
                && super.equals(o)
                && filterValueType == ((AbstractAuthFieldLoginFilterBean) o).filterValueType
                && AssistUtils.equals(filterValue, ((AbstractAuthFieldLoginFilterBean) o).filterValue)
                && AssistUtils.equals(filterValueFormula, ((AbstractAuthFieldLoginFilterBean) o).filterValueFormula);
    }

    @Override
    public int hashCode() {
        // The base hash is folded in with the three values, matching the fields that equals
        // compares.
        return AssistUtils.hashCode(super.hashCode(), filterValueType, filterValue, filterValueFormula);
    }

    @Override
    public abstract AbstractAuthFieldLoginFilterBean clone();

    protected void copyTo(AbstractAuthFieldLoginFilterBean clone) {
        // Base fields are copied first; then the string is shared because it is immutable, and the
        // formula goes through BeanCloneUtils.cloneBean.
        super.copyTo(clone);
        clone.setFilterValueType(filterValueType);
        clone.setFilterValue(filterValue);
        clone.setFilterValueFormula(BeanCloneUtils.cloneBean(filterValueFormula));
    }
}
