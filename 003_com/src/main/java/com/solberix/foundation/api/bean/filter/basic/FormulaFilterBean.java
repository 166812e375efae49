/*
 * A filter defined by a string value plus a list of formula ids, dispatched through the general
 * FilterBeanVisitor with type code 33. Both fields take part in equals and hashCode. Clone copies
 * base state first, then the string, then the id list.
 */
package com.solberix.foundation.api.bean.filter.basic;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.filter.AbstractFilterBean;
import com.solberix.foundation.api.bean.filter.FilterBeanVisitor;
import com.fr.stable.AssistUtils;

import java.util.List;

public class FormulaFilterBean extends AbstractFilterBean<String> {
    /**
     * May be null, and the setter stores the caller's list by reference, so both sides share it
     * until a clone is made.
     */
    private List<String> formulaIds;
    private String filterValue;

    @Override
    public int getFilterType() {
        return 33;
    }

    @Override
    public <T> T accept(FilterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public List<String> getFormulaIds() {
        return formulaIds;
    }

    public void setFormulaIds(List<String> formulas) {
        this.formulaIds = formulas;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FormulaFilterBean && super.equals(o) &&
                AssistUtils.equals(formulaIds, ((FormulaFilterBean) o).formulaIds) &&
                AssistUtils.equals(filterValue, ((FormulaFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), formulaIds, filterValue);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public FormulaFilterBean clone() {
        FormulaFilterBean bean = new FormulaFilterBean();
        cloneValueTo(bean);
        // String is immutable, so the clone can share the same reference.
        bean.setFilterValue(filterValue);
        // Unlike filterValue, the ids go through BeanCloneUtils.clone rather than plain
        // assignment.
        bean.setFormulaIds(BeanCloneUtils.clone(formulaIds));
        return bean;
    }

    @Override
    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }
}
