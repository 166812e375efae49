/*
 * Visitor over the string filter beans, with one visit overload for each of the fourteen concrete
 * classes. Each bean's accept calls the overload matching its own class. Adding a string filter
 * bean therefore means adding an overload here and implementing it in every visitor.
 */
package com.solberix.foundation.api.bean.filter.string;

public interface StringFilterBeanVisitor<T> {
    /**
     * T is whatever the visitor computes, returned unchanged through the bean's accept.
     */
    T visit(StringBelongFilterBean filterBean);

    T visit(StringNoBelongFilterBean filterBean);

    T visit(StringContainFilterBean filterBean);

    T visit(StringNoContainFilterBean filterBean);

    T visit(StringBeginWithFilterBean filterBean);

    T visit(StringNoBeginWithFilterBean filterBean);

    T visit(StringEndWithFilterBean filterBean);

    T visit(StringNoEndWithFilterBean filterBean);

    T visit(StringNullFilterBean filterBean);

    T visit(StringNotNullFilterBean filterBean);

    T visit(StringTopNFilterBean filterBean);

    T visit(StringBottomNFilterBean filterBean);

    T visit(StringBelongWidgetFilterBean filterBean);

    T visit(StringNotBelongWidgetFilterBean filterBean);
}
