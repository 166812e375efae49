/*
 * Visitor over the FilterBean kinds reached through accept, with one visit overload each for
 * combine, single, empty, formula and empty-formula beans. The single-filter overload is generic
 * in the filter's value type.
 */
package com.solberix.foundation.api.bean.filter;

import com.solberix.foundation.api.bean.filter.basic.CombineFilterBean;
import com.solberix.foundation.api.bean.filter.basic.EmptyFilterBean;
import com.solberix.foundation.api.bean.filter.basic.EmptyFormulaFilterBean;
import com.solberix.foundation.api.bean.filter.basic.FormulaFilterBean;
import com.solberix.foundation.api.bean.filter.basic.SingleFilterBean;

public interface FilterBeanVisitor<T> {
    public T visit(CombineFilterBean filterBean);
    public<VALUE> T visit(SingleFilterBean<VALUE> filterBean);
    public T visit(EmptyFilterBean filterBean);
    public T visit(FormulaFilterBean filterBean);
    public T visit(EmptyFormulaFilterBean filterBean);
}
