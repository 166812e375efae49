/*
 * Converts between authorization filter beans and the numeric filterType id that Jackson uses to
 * pick a class. Writing turns a bean's type int into a string. Reading parses the string back to
 * an int and looks it up in a fixed switch, and codes the switch lacks yield no type. Codes sit in
 * ranges for text, text login, combination, number, number login, date and date login filters,
 * with unused gaps between and inside those ranges.
 */
package com.solberix.burger.api.bean.configuration.auth.filter;

import com.solberix.burger.api.bean.configuration.auth.filter.basic.AuthAndFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.basic.AuthEmptyFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.basic.AuthFalseFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.basic.AuthOrFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.date.AuthDateAfterFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.date.AuthDateAfterLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.date.AuthDateBeforeFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.date.AuthDateBeforeLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.date.AuthDateBelongFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.date.AuthDateBelongLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.date.AuthDateEqualFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.date.AuthDateEqualLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.date.AuthDateNotBelongFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.date.AuthDateNotBelongLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.date.AuthDateNotEqualFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.date.AuthDateNotEqualLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.date.AuthDateNotNullFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.date.AuthDateNullFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberBelongFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberBelongLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberEqualFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberEqualLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberGreaterFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberGreaterLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberGreaterOrEqualFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberGreaterOrEqualLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberLessFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberLessLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberLessOrEqualFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberLessOrEqualLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberNotBelongAuthFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberNotBelongLoginAuthFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberNotEqualFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberNotEqualLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberNotNullFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.number.AuthNumberNullFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringBelongFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringBelongLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringContainFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringContainLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringEndWithFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringEndWithLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringNotBelongFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringNotBelongLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringNotContainFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringNotContainLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringNotEndWithFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringNotEndWithLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringNotNullFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringNotStartWithFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringNotStartWithLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringNullFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringStartWithFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.string.AuthStringStartWithLoginFilterBean;
import com.solberix.foundation.api.bean.AbstractBeanTypeResolver;
import com.fr.general.GeneralUtils;
import com.fr.third.fasterxml.jackson.databind.DatabindContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.SimpleType;

// 按 filterType 属性值解析过滤器 bean 的具体类型
public class AuthFilterBeanTypeIdResolver extends AbstractBeanTypeResolver {

    /**
     * Only the filter type goes into the id, not the bean's value or id, so every bean reporting
     * the same type writes the same id.
     */
    @Override
    public String idFromValue(Object o) {
        // Any object that isn't an AuthFilterBean fails at this cast.
        AuthFilterBean bean = (AuthFilterBean) o;
        // The result becomes the filterType property value that typeFromId later reads back.
        return GeneralUtils.objectToString(bean.getFilterType());
    }

    /**
     * Reverses idFromValue: for example, an id that parses to 35 resolves to AuthOrFilterBean. A
     * new filter type needs a case below that matches what its bean returns from getFilterType, or
     * its beans can be written but not read back into their class.
     */
    @Override
    public JavaType typeFromId(DatabindContext context, String id) {
        // The number is narrowed with intValue before the lookup, because the switch works on
        // ints.
        int beanType = GeneralUtils.string2Number(id).intValue();
        Class<?> classByType = getClassByType(beanType);
        // A code without a class gives null here instead of a SimpleType.
        return null == classByType ? null : SimpleType.construct(classByType);
    }

    /**
     * Codes missing from every case reach default and return null: anything below 10 or above 85,
     * plus 22, 23, 30 to 33, 36, 39 to 47, 56, 57, 62, 63, 76 and 77.
     */
    private Class<?> getClassByType(int beanType) {
        // Each case returns directly, so no case falls through to the next.
        switch (beanType) {
            // 文本类过滤项
            case 10: {
                // Plain text filters fill 10 to 21 without gaps; only belong and not belong keep
                // their login variants beside them, at 11 and 13.
                return AuthStringBelongFilterBean.class;
            }
            case 11: {
                return AuthStringBelongLoginFilterBean.class;
            }
            case 12: {
                return AuthStringNotBelongFilterBean.class;
            }
            case 13: {
                return AuthStringNotBelongLoginFilterBean.class;
            }
            case 14: {
                return AuthStringContainFilterBean.class;
            }
            case 15: {
                return AuthStringNotContainFilterBean.class;
            }
            case 16: {
                return AuthStringNullFilterBean.class;
            }
            case 17: {
                return AuthStringNotNullFilterBean.class;
            }
            case 18: {
                return AuthStringStartWithFilterBean.class;
            }
            case 19: {
                return AuthStringEndWithFilterBean.class;
            }
            case 20: {
                return AuthStringNotStartWithFilterBean.class;
            }
            case 21: {
                return AuthStringNotEndWithFilterBean.class;
            }
            // 文本类登录属性过滤项
            case 24: {
                // Text login filters fill 24 to 29 in an order that doesn't follow the plain
                // range. Not start with is 24 and start with is 25, while plain start with is 18
                // and plain not start with is 20, so no fixed offset links the two ranges.
                return AuthStringNotStartWithLoginFilterBean.class;
            }
            case 25: {
                return AuthStringStartWithLoginFilterBean.class;
            }
            case 26: {
                return AuthStringEndWithLoginFilterBean.class;
            }
            case 27: {
                return AuthStringNotEndWithLoginFilterBean.class;
            }
            case 28: {
                return AuthStringContainLoginFilterBean.class;
            }
            case 29: {
                return AuthStringNotContainLoginFilterBean.class;
            }
            //组合过滤类型
            case 34: {
                // AuthAndFilterBean and AuthOrFilterBean take 34 and 35; 36 has no class, then
                // AuthEmptyFilterBean and AuthFalseFilterBean take 37 and 38.
                return AuthAndFilterBean.class;
            }
            case 35: {
                return AuthOrFilterBean.class;
            }
            case 37: {
                return AuthEmptyFilterBean.class;
            }
            case 38: {
                return AuthFalseFilterBean.class;
            }
            //数字类过滤项
            case 48: {
                // Number filters take 48 to 55 and 58 to 61, leaving 56 and 57 unused; as in the
                // text range, belong and not belong keep their login variants beside them, at 51
                // and 53.
                return AuthNumberEqualFilterBean.class;
            }
            case 49: {
                return AuthNumberNotEqualFilterBean.class;
            }
            case 50: {
                return AuthNumberBelongFilterBean.class;
            }
            case 51: {
                return AuthNumberBelongLoginFilterBean.class;
            }
            case 52: {
                // The class names at 52 and 53 end in AuthFilterBean, so a search for
                // NotBelongFilterBean won't find them.
                return AuthNumberNotBelongAuthFilterBean.class;
            }
            case 53: {
                return AuthNumberNotBelongLoginAuthFilterBean.class;
            }
            case 54: {
                // The null and not null checks at 54 and 55 have no login variants among the
                // cases, just like text 16 and 17 and date 78 and 79.
                return AuthNumberNullFilterBean.class;
            }
            case 55: {
                return AuthNumberNotNullFilterBean.class;
            }
            case 58: {
                return AuthNumberGreaterFilterBean.class;
            }
            case 59: {
                return AuthNumberGreaterOrEqualFilterBean.class;
            }
            case 60: {
                return AuthNumberLessFilterBean.class;
            }
            case 61: {
                return AuthNumberLessOrEqualFilterBean.class;
            }
            //数字类登录属性过滤项
            case 64: {
                // Number login codes 64 to 69 cover equal, not equal and the four comparisons. The
                // gap to the plain code varies: 16 for equal (64 and 48) but 8 for greater (66 and
                // 58), so each pairing is listed by hand.
                return AuthNumberEqualLoginFilterBean.class;
            }
            case 65: {
                return AuthNumberNotEqualLoginFilterBean.class;
            }
            case 66: {
                return AuthNumberGreaterLoginFilterBean.class;
            }
            case 67: {
                return AuthNumberGreaterOrEqualLoginFilterBean.class;
            }
            case 68: {
                return AuthNumberLessLoginFilterBean.class;
            }
            case 69: {
                return AuthNumberLessOrEqualLoginFilterBean.class;
            }
            // 日期类过滤项
            case 70: {
                // Date filters take 70 to 75 and then 78 and 79 for null and not null, leaving 76
                // and 77 unused.
                return AuthDateBelongFilterBean.class;
            }
            case 71: {
                return AuthDateNotBelongFilterBean.class;
            }
            case 72: {
                return AuthDateBeforeFilterBean.class;
            }
            case 73: {
                return AuthDateAfterFilterBean.class;
            }
            case 74: {
                return AuthDateEqualFilterBean.class;
            }
            case 75: {
                return AuthDateNotEqualFilterBean.class;
            }
            case 78: {
                return AuthDateNullFilterBean.class;
            }
            case 79: {
                return AuthDateNotNullFilterBean.class;
            }
            //日期类登录属性过滤项
            case 80: {
                // Date login codes are the plain code plus 10 for belong, not belong, equal and
                // not equal. Before and after are swapped, though: plain before is 72 and plain
                // after is 73, but login after is 82 and login before is 83.
                return AuthDateBelongLoginFilterBean.class;
            }
            case 81: {
                return AuthDateNotBelongLoginFilterBean.class;
            }
            case 82: {
                return AuthDateAfterLoginFilterBean.class;
            }
            case 83: {
                return AuthDateBeforeLoginFilterBean.class;
            }
            case 84: {
                return AuthDateEqualLoginFilterBean.class;
            }
            case 85: {
                return AuthDateNotEqualLoginFilterBean.class;
            }
            // Gap codes inside the ranges, such as 36 or 77, also land here, not just values
            // outside the ranges.
            default:
                return null;
        }
    }
}
