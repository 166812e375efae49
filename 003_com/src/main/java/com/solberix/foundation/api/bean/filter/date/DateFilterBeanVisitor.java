/*
 * Double-dispatch contract for the date filter beans, with one visit overload per concrete bean
 * class. Each bean's accept calls visit(this), so a visitor gets the exact subtype and returns a
 * result of its chosen type T without casts or instanceof chains.
 */
package com.solberix.foundation.api.bean.filter.date;

/**
 * Declares 25 overloads. A new date filter bean needs its own overload here, and every
 * implementing visitor must then supply it before the code compiles.
 */
public interface DateFilterBeanVisitor<T> {
    /**
     * T is chosen per visitor, so one visitor might build a query while another renders text, all
     * from the same beans.
     */
    T visit(DateBelongFilterBean filterBean);

    T visit(DateNoBelongFilterBean filterBean);

    T visit(DateAfterFilterBean filterBean);

    T visit(DateBeforeFilterBean filterBean);

    T visit(DateEqualFilterBean filterBean);

    T visit(DateNoEqualFilterBean filterBean);

    T visit(DateTopNFilterBean filterBean);

    T visit(DateBottomNFilterBean filterBean);

    T visit(DateNullFilterBean filterBean);

    T visit(DateNotNullFilterBean filterBean);

    T visit(DateBelongStringFilterBean filterBean);

    T visit(DateNoBelongStringFilterBean filterBean);

    T visit(DateContainFilterBean filterBean);

    T visit(DateNoContainFilterBean filterBean);

    T visit(DateBeginWithFilterBean filterBean);

    T visit(DateNoBeginWithFilterBean filterBean);

    T visit(DateNoEndWithFilterBean filterBean);

    T visit(DateEndWithFilterBean filterBean);

    T visit(DateNoEqualWidgetFilterBean filterBean);

    T visit(DateAfterWidgetFilterBean filterBean);

    T visit(DateBeforeWidgetFilterBean filterBean);

    T visit(DateEqualWidgetFilterBean filterBean);

    T visit(DateNoBelongWidgetFilterBean filterBean);

    T visit(DateBelongWidgetFilterBean filterBean);

    T visit(DateWidgetBelongValueFilterBean filterBean);
}
