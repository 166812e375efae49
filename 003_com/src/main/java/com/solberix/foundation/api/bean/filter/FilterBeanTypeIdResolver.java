/*
 * Translates between a filter bean and its numeric Jackson type id. On write, idFromValue turns
 * getFilterType() into a string. On read, typeFromId parses the id, looks the number up in
 * getClassByType's switch, and wraps the class as a JavaType. The switch is the only id-to-class
 * table here, and the write side never consults it. A bean whose getFilterType() has no case is
 * therefore still written, but its id cannot be turned back into a class.
 */
package com.solberix.foundation.api.bean.filter;

import com.solberix.foundation.api.bean.AbstractBeanTypeResolver;
import com.solberix.foundation.api.bean.filter.basic.CombineAndFilterBean;
import com.solberix.foundation.api.bean.filter.basic.CombineOrFilterBean;
import com.solberix.foundation.api.bean.filter.basic.EmptyFilterBean;
import com.solberix.foundation.api.bean.filter.basic.EmptyFormulaFilterBean;
import com.solberix.foundation.api.bean.filter.basic.FormulaFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateAfterFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateAfterWidgetFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateBeforeFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateBeforeWidgetFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateBeginWithFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateBelongFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateBelongStringFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateBelongWidgetFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateBottomNFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateContainFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateEndWithFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateEqualFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateEqualWidgetFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateNoBeginWithFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateNoBelongFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateNoBelongStringFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateNoBelongWidgetFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateNoContainFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateNoEndWithFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateNoEqualFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateNoEqualWidgetFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateNotNullFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateNullFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateTopNFilterBean;
import com.solberix.foundation.api.bean.filter.date.DateWidgetBelongValueFilterBean;
import com.solberix.foundation.api.bean.filter.number.NumberBelongFilterBean;
import com.solberix.foundation.api.bean.filter.number.NumberBelongStringFilterBean;
import com.solberix.foundation.api.bean.filter.number.NumberBelongWidgetFilterBean;
import com.solberix.foundation.api.bean.filter.number.NumberBottomNFilterBean;
import com.solberix.foundation.api.bean.filter.number.NumberEqualFilterBean;
import com.solberix.foundation.api.bean.filter.number.NumberLargeFilterBean;
import com.solberix.foundation.api.bean.filter.number.NumberLargeOrEqualFilterBean;
import com.solberix.foundation.api.bean.filter.number.NumberNoBelongFilterBean;
import com.solberix.foundation.api.bean.filter.number.NumberNoBelongStringFilterBean;
import com.solberix.foundation.api.bean.filter.number.NumberNoEqualFilterBean;
import com.solberix.foundation.api.bean.filter.number.NumberNotNullFilterBean;
import com.solberix.foundation.api.bean.filter.number.NumberNullFilterBean;
import com.solberix.foundation.api.bean.filter.number.NumberSmallFilterBean;
import com.solberix.foundation.api.bean.filter.number.NumberSmallOrEqualFilterBean;
import com.solberix.foundation.api.bean.filter.number.NumberTopNFilterBean;
import com.solberix.foundation.api.bean.filter.string.StringBeginWithFilterBean;
import com.solberix.foundation.api.bean.filter.string.StringBelongFilterBean;
import com.solberix.foundation.api.bean.filter.string.StringBelongWidgetFilterBean;
import com.solberix.foundation.api.bean.filter.string.StringBottomNFilterBean;
import com.solberix.foundation.api.bean.filter.string.StringContainFilterBean;
import com.solberix.foundation.api.bean.filter.string.StringEndWithFilterBean;
import com.solberix.foundation.api.bean.filter.string.StringNoBeginWithFilterBean;
import com.solberix.foundation.api.bean.filter.string.StringNoBelongFilterBean;
import com.solberix.foundation.api.bean.filter.string.StringNoContainFilterBean;
import com.solberix.foundation.api.bean.filter.string.StringNoEndWithFilterBean;
import com.solberix.foundation.api.bean.filter.string.StringNotBelongWidgetFilterBean;
import com.solberix.foundation.api.bean.filter.string.StringNotNullFilterBean;
import com.solberix.foundation.api.bean.filter.string.StringNullFilterBean;
import com.solberix.foundation.api.bean.filter.string.StringTopNFilterBean;
import com.fr.general.GeneralUtils;
import com.fr.third.fasterxml.jackson.databind.DatabindContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.SimpleType;

public class FilterBeanTypeIdResolver extends AbstractBeanTypeResolver {
    @Override
    public String idFromValue(Object o) {
        FilterBean v= (FilterBean)o;
        return GeneralUtils.objectToString(v.getFilterType());
    }

    @Override
    public JavaType typeFromId(DatabindContext databindContext, String id) {
        Class<?> _type ;
        // intValue() drops any fraction, so an id that parses to 13.7 still selects case 13.
        int beanType = GeneralUtils.string2Number(id).intValue();
        _type = getClassByType(beanType);
        // An id with no case, such as 0 or 60, gives a null class, and this returns null instead
        // of building a type. An id that parses to 13 returns a JavaType for
        // NumberEqualFilterBean.
        return null == _type ? null : SimpleType.construct(_type);
    }

    /**
     * Maps each type code to its concrete filter bean class. Codes 1 to 59 are all covered with no
     * gaps, and any other value falls to default. The blocks run string filters first, then number
     * and date filters, then the formula, combine and empty beans, then further string, date and
     * number variants.
     */
    private Class<?> getClassByType(int beanType) {
        Class<?> _type;
        switch (beanType) {
            // Codes 1 to 10 are string filters in pairs of a test and its negation: belong,
            // contain, begin-with, end-with and null.
            case 1: {
                _type = StringBelongFilterBean.class;
                break;
            }
            case 2: {
                _type = StringNoBelongFilterBean.class;
                break;
            }
            case 3: {
                _type = StringContainFilterBean.class;
                break;
            }
            case 4:{
                _type = StringNoContainFilterBean.class;
                break;
            }
            case 5:{
                _type = StringBeginWithFilterBean.class;
                break;
            }
            case 6:{
                _type = StringNoBeginWithFilterBean.class;
                break;
            }
            case 7:{
                _type = StringEndWithFilterBean.class;
                break;
            }
            case 8:{
                _type = StringNoEndWithFilterBean.class;
                break;
            }
            case 9: {
                _type = StringNullFilterBean.class;
                break;
            }
            case 10:{
                _type = StringNotNullFilterBean.class;
                break;
            }
            // Codes 11 to 22 are number filters: the belong and equal pairs, four comparisons from
            // 15 to 18, top N and bottom N at 19 and 20, then null and not-null.
            case 11: {
                _type = NumberBelongFilterBean.class;
                break;
            }
            case 12: {
                _type = NumberNoBelongFilterBean.class;
                break;
            }
            case 13: {
                _type = NumberEqualFilterBean.class;
                break;
            }
            case 14:{
                _type = NumberNoEqualFilterBean.class;
                break;
            }
            case 15:{
                _type = NumberLargeFilterBean.class;
                break;
            }
            case 16:{
                _type = NumberSmallFilterBean.class;
                break;
            }
            case 17:{
                _type = NumberLargeOrEqualFilterBean.class;
                break;
            }
            case 18:{
                _type = NumberSmallOrEqualFilterBean.class;
                break;
            }
            case 19:{
                _type = NumberTopNFilterBean.class;
                break;
            }
            case 20:{
                _type = NumberBottomNFilterBean.class;
                break;
            }
            case 21: {
                _type = NumberNullFilterBean.class;
                break;
            }
            case 22:{
                _type = NumberNotNullFilterBean.class;
                break;
            }
            // Codes 23 to 32 are date filters: the belong pair, before and after, the equal pair,
            // top and bottom N, then null and not-null.
            case 23: {
                _type = DateBelongFilterBean.class;
                break;
            }
            case 24: {
                _type = DateNoBelongFilterBean.class;
                break;
            }
            case 25: {
                _type = DateBeforeFilterBean.class;
                break;
            }
            case 26:{
                _type = DateAfterFilterBean.class;
                break;
            }
            case 27: {
                _type = DateEqualFilterBean.class;
                break;
            }
            case 28:{
                _type = DateNoEqualFilterBean.class;
                break;
            }
            case 29:{
                _type = DateTopNFilterBean.class;
                break;
            }
            case 30:{
                _type = DateBottomNFilterBean.class;
                break;
            }
            case 31: {
                _type = DateNullFilterBean.class;
                break;
            }
            case 32:{
                _type = DateNotNullFilterBean.class;
                break;
            }
            // Codes 33 to 37 cover formula, AND and OR combine, empty formula and empty filter.
            // The EmptyFilterBean at 37 is the same class FilterBean names as its default
            // implementation.
            case 33: {
                _type = FormulaFilterBean.class;
                break;
            }
            case 34: {
                _type = CombineAndFilterBean.class;
                break;
            }
            case 35: {
                _type = CombineOrFilterBean.class;
                break;
            }
            case 36: {
                _type = EmptyFormulaFilterBean.class;
                break;
            }
            case 37: {
                _type = EmptyFilterBean.class;
                break;
            }
            // From 38 on the cases drop the braces but still assign one class and break. Codes 38
            // and 39 add top N and bottom N for strings.
            case 38:
                _type = StringTopNFilterBean.class;
                break;
            case 39:
                _type = StringBottomNFilterBean.class;
                break;
            // Codes 40 to 45 are the Widget variants of date belong, equal, before and after, with
            // negations for belong and equal.
            case 40:
                _type = DateBelongWidgetFilterBean.class;
                break;
            case 41:
                _type = DateNoBelongWidgetFilterBean.class;
                break;
            case 42:
                _type = DateEqualWidgetFilterBean.class;
                break;
            case 43:
                _type = DateNoEqualWidgetFilterBean.class;
                break;
            case 44:
                _type = DateBeforeWidgetFilterBean.class;
                break;
            case 45:
                _type = DateAfterWidgetFilterBean.class;
                break;
            // Codes 46 to 51 give dates the begin-with, end-with and contain tests with their
            // negations, like string codes 3 to 8.
            case 46:
                _type = DateBeginWithFilterBean.class;
                break;
            case 47:
                _type = DateNoBeginWithFilterBean.class;
                break;
            case 48:
                _type = DateEndWithFilterBean.class;
                break;
            case 49:
                _type = DateNoEndWithFilterBean.class;
                break;
            case 50:
                _type = DateContainFilterBean.class;
                break;
            case 51:
                _type = DateNoContainFilterBean.class;
                break;
            // Codes 52 to 55 are the BelongString variants for dates and numbers, each paired with
            // a NoBelong counterpart.
            case 52:
                _type = DateBelongStringFilterBean.class;
                break;
            case 53:
                _type = DateNoBelongStringFilterBean.class;
                break;
            case 54:
                _type = NumberBelongStringFilterBean.class;
                break;
            case 55:
                _type = NumberNoBelongStringFilterBean.class;
                break;
            // Codes 56 to 59 add widget belong for strings and numbers, the date
            // widget-belong-value filter, and string not-belong-widget.
            case 56:
                _type = StringBelongWidgetFilterBean.class;
                break;
            case 57:
                _type = NumberBelongWidgetFilterBean.class;
                break;
            case 58:
                _type = DateWidgetBelongValueFilterBean.class;
                break;
            case 59:
                _type = StringNotBelongWidgetFilterBean.class;
                break;
            default:
                // Unmapped codes, including 0 and negatives, end here as null rather than an
                // exception.
                _type = null;
                break;
        }
        return _type;
    }
}
