/*
 * Visitor that splits single filters by value domain, with one generic visit overload each for the
 * abstract date, number and string filter bean bases.
 */
package com.solberix.foundation.api.bean.filter;

import com.solberix.foundation.api.bean.filter.date.AbstractDateFilterBean;
import com.solberix.foundation.api.bean.filter.number.AbstractNumberFilterBean;
import com.solberix.foundation.api.bean.filter.string.AbstractStringFilterBean;

public interface SingleFilterBeanVisitor<T> {
    public <DATE_VALUE> T visit(AbstractDateFilterBean<DATE_VALUE> filterBean);
    public <NUMBER_VALUE> T visit(AbstractNumberFilterBean<NUMBER_VALUE> filterBean);
    public <STRING_VALUE> T visit(AbstractStringFilterBean<STRING_VALUE> filterBean);
}
