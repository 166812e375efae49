/*
 * Declares one visit overload per concrete number filter bean, fifteen in all; each bean's accept
 * calls visit(this), and the compiler picks the overload from the bean's class. Adding a number
 * bean needs a new overload here and in every implementation.
 */
package com.solberix.foundation.api.bean.filter.number;

public interface NumberFilterBeanVisitor<T> {

    T visit(NumberBelongFilterBean bean);

    T visit(NumberNoBelongFilterBean bean);

    T visit(NumberEqualFilterBean bean);

    T visit(NumberNoEqualFilterBean bean);

    T visit(NumberLargeFilterBean bean);

    T visit(NumberLargeOrEqualFilterBean bean);

    T visit(NumberSmallFilterBean bean);

    T visit(NumberSmallOrEqualFilterBean bean);

    T visit(NumberNullFilterBean bean);

    T visit(NumberNotNullFilterBean bean);

    T visit(NumberTopNFilterBean bean);

    T visit(NumberBottomNFilterBean bean);

    T visit(NumberBelongStringFilterBean bean);

    T visit(NumberNoBelongStringFilterBean bean);

    T visit(NumberBelongWidgetFilterBean bean);

}
