/*
 * Declares a visitor over the auth filter bean types: an implementor supplies one visit overload
 * per concrete filter bean and returns a result of its chosen type T from each. The overloads fall
 * into groups: the And, Or, Empty and False beans, then date, number and string comparisons, then
 * a second set of number, string and date comparisons whose bean names carry Login. Because these
 * are overloads rather than one method, Java picks among them by the argument's compile-time type,
 * so a caller holding a filter bean through a broader type cannot reach the right overload by
 * calling visit directly. Adding a method here forces every implementation to add it as well.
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

/**
 * T is left open, so the same filter beans can be walked by different visitors that each produce a
 * different kind of result, with the implementor deciding what one bean turns into.
 */
public interface AuthFilterBeanVisitor<T> {

    /**
     * The And, Or, Empty and False overloads come first; none of these bean names carries a column
     * type, unlike every group below.
     */
    T visit(AuthAndFilterBean bean);

    T visit(AuthOrFilterBean bean);

    T visit(AuthEmptyFilterBean bean);

    T visit(AuthFalseFilterBean bean);

    /**
     * Eight date overloads follow: membership and its negation, equality and inequality, null and
     * not-null, and Before/After ordering.
     */
    T visit(AuthDateBelongFilterBean bean);

    T visit(AuthDateEqualFilterBean bean);

    T visit(AuthDateNullFilterBean bean);

    T visit(AuthDateNotBelongFilterBean bean);

    T visit(AuthDateNotEqualFilterBean bean);

    T visit(AuthDateNotNullFilterBean bean);

    T visit(AuthDateBeforeFilterBean bean);

    T visit(AuthDateAfterFilterBean bean);

    /**
     * The number group has the same membership, equality and null checks as dates, plus four
     * ordering checks declared in the order Greater, GreaterOrEqual, LessOrEqual, Less.
     */
    T visit(AuthNumberBelongFilterBean bean);

    T visit(AuthNumberEqualFilterBean bean);

    T visit(AuthNumberNullFilterBean bean);

    T visit(AuthNumberNotBelongAuthFilterBean bean);

    T visit(AuthNumberNotEqualFilterBean bean);

    T visit(AuthNumberNotNullFilterBean bean);

    T visit(AuthNumberGreaterFilterBean bean);

    T visit(AuthNumberGreaterOrEqualFilterBean bean);

    T visit(AuthNumberLessOrEqualFilterBean bean);

    T visit(AuthNumberLessFilterBean bean);

    /**
     * The string overloads have membership, null checks and start, end and contain matching, each
     * with a negated form; unlike the number and date groups there is no equality pair.
     */
    T visit(AuthStringBelongFilterBean bean);

    T visit(AuthStringContainFilterBean bean);

    T visit(AuthStringNullFilterBean bean);

    T visit(AuthStringEndWithFilterBean bean);

    T visit(AuthStringNotBelongFilterBean bean);

    T visit(AuthStringNotContainFilterBean bean);

    T visit(AuthStringNotNullFilterBean bean);

    T visit(AuthStringStartWithFilterBean bean);

    T visit(AuthStringNotStartWithFilterBean bean);

    T visit(AuthStringNotEndWithFilterBean bean);

    /**
     * From here on each bean name contains Login; these eight number overloads mirror the earlier
     * number group except that there is no null or not-null pair.
     */
    T visit(AuthNumberBelongLoginFilterBean bean);

    T visit(AuthNumberNotBelongLoginAuthFilterBean bean);

    T visit(AuthNumberEqualLoginFilterBean bean);

    T visit(AuthNumberNotEqualLoginFilterBean bean);

    T visit(AuthNumberGreaterLoginFilterBean bean);

    T visit(AuthNumberGreaterOrEqualLoginFilterBean bean);

    T visit(AuthNumberLessLoginFilterBean bean);

    T visit(AuthNumberLessOrEqualLoginFilterBean bean);

    /**
     * The Login string overloads mirror the earlier string group minus its null and not-null pair,
     * eight in all.
     */
    T visit(AuthStringBelongLoginFilterBean bean);

    T visit(AuthStringNotBelongLoginFilterBean bean);

    T visit(AuthStringNotStartWithLoginFilterBean bean);

    T visit(AuthStringStartWithLoginFilterBean bean);

    T visit(AuthStringEndWithLoginFilterBean bean);

    T visit(AuthStringNotEndWithLoginFilterBean bean);

    T visit(AuthStringContainLoginFilterBean bean);

    T visit(AuthStringNotContainLoginFilterBean bean);

    /**
     * The Login date overloads likewise keep every date check except null and not-null, six in
     * all; a visitor must still implement each one even if it treats Login and plain beans alike.
     */
    T visit(AuthDateBelongLoginFilterBean bean);

    T visit(AuthDateNotBelongLoginFilterBean bean);

    T visit(AuthDateAfterLoginFilterBean bean);

    T visit(AuthDateBeforeLoginFilterBean bean);

    T visit(AuthDateEqualLoginFilterBean bean);

    /**
     * A new filter bean type needs a matching overload added here and in every implementor.
     */
    T visit(AuthDateNotEqualLoginFilterBean bean);
}
