/*
 * Static factories for the restriction objects used in dimension queries: filter conditions,
 * ordering and row limits. Every method forwards its arguments to a condition, order or limit
 * constructor, or to the static builders on CombinedCondition. The and/or methods group conditions
 * built by the other factories, so calls nest into a tree of conditions. Most factories come in
 * pairs: one without and one with an isLeveled flag, which is passed on unchanged. The class holds
 * no state, so calls do not depend on one another.
 */
package com.solberix.selector.api;

import com.solberix.selector.api.condition.Comparator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.impl.condition.BetweenCondition;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.CompareCondition;
import com.solberix.selector.impl.condition.CompareEarlierCondition;
import com.solberix.selector.impl.condition.FalseCondition;
import com.solberix.selector.impl.condition.InCondition;
import com.solberix.selector.impl.condition.NotBetweenCondition;
import com.solberix.selector.impl.condition.NotInCondition;
import com.solberix.selector.impl.condition.NotNullCondition;
import com.solberix.selector.impl.condition.NullCondition;
import com.solberix.selector.impl.condition.StringNotNullCondition;
import com.solberix.selector.impl.condition.StringNullCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.condition.TrueCondition;
import com.solberix.selector.impl.limit.LimitImpl;
import com.solberix.selector.impl.order.OrderImpl;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Declares no fields and no constructor, so each method's result depends only on its arguments.
 */
public class BaseDimRestrictions {

    /**
     * Builds a LinkedHashSet from the arguments, so null entries are skipped and duplicates (by
     * the conditions' equals/hashCode) are kept once, in first-seen order. For example, and(a,
     * null, b, a) passes the set [a, b] to CombinedCondition.and. With no arguments, an empty set
     * is passed.
     */
    public static CombinedCondition and(Condition... conditions) {
        Set<Condition> set = new LinkedHashSet<Condition>();
        for (Condition condition : conditions) {
            if (condition != null) {
                set.add(condition);
            }
        }
        return CombinedCondition.and(set);
    }

    /**
     * Unlike the varargs form, passes the collection through as given, with no null or duplicate
     * filtering here.
     */
    public static CombinedCondition and(Collection<Condition> conditions) {
        return CombinedCondition.and(conditions);
    }

    /**
     * Same as the collection overload, with isLeveled also passed to CombinedCondition.and.
     */
    public static CombinedCondition and(Collection<Condition> conditions, boolean isLeveled) {
        return CombinedCondition.and(conditions, isLeveled);
    }

    /**
     * Filters like the varargs and: nulls are dropped and repeats are kept once in first-seen
     * order. For example, or(x, x, null) passes [x] to CombinedCondition.or.
     */
    public static CombinedCondition or(Condition... conditions) {
        Set<Condition> set = new LinkedHashSet<Condition>();
        for (Condition condition : conditions) {
            if (condition != null) {
                set.add(condition);
            }
        }
        return CombinedCondition.or(set);
    }

    /**
     * Passes the collection to CombinedCondition.or as given, so nulls and duplicates are not
     * removed here.
     */
    public static CombinedCondition or(Collection<Condition> conditions) {
        return CombinedCondition.or(conditions);
    }

    public static CombinedCondition or(Collection<Condition> conditions, boolean isLeveled) {
        return CombinedCondition.or(conditions, isLeveled);
    }

    /**
     * General form behind the named comparison factories below. The value is typed as Object, and
     * this method does not check it against the dimension's type.
     */
    public static CompareCondition compare(Dimension dimension, Comparator comparator, final Object value) {
        return new CompareCondition(dimension, comparator, value);
    }

    public static CompareCondition compare(Dimension dimension, Comparator comparator, final Object value, boolean isLeveled) {
        return new CompareCondition(dimension, comparator, value, isLeveled);
    }

    /**
     * The right-hand side is a second Dimension rather than a literal value. The only overload
     * takes isLeveled explicitly.
     */
    public static CompareEarlierCondition earlierCompare(Dimension dimension, Comparator comparator, final Dimension value, boolean isLeveled) {
        return new CompareEarlierCondition(dimension, comparator, value, isLeveled);
    }

    /**
     * Each named comparison from here on is compare with a fixed Comparator constant. This one
     * uses NOT_EQUALS.
     */
    public static CompareCondition ne(Dimension dimension, Object value) {
        return new CompareCondition(dimension, Comparator.NOT_EQUALS, value);
    }

    public static CompareCondition ne(Dimension dimension, Object value, boolean isLeveled) {
        return new CompareCondition(dimension, Comparator.NOT_EQUALS, value, isLeveled);
    }


    /**
     * Fixes the comparator to EQUALS.
     */
    public static CompareCondition eq(Dimension dimension, Object value) {
        return new CompareCondition(dimension, Comparator.EQUALS, value);
    }

    public static CompareCondition eq(Dimension dimension, Object value, boolean isLeveled) {
        return new CompareCondition(dimension, Comparator.EQUALS, value, isLeveled);
    }

    /**
     * Fixes the comparator to LESS. The dimension is the left operand and value the right.
     */
    public static CompareCondition lt(Dimension dimension, Object value) {
        return new CompareCondition(dimension, Comparator.LESS, value);
    }

    public static CompareCondition lt(Dimension dimension, Object value, boolean isLeveled) {
        return new CompareCondition(dimension, Comparator.LESS, value, isLeveled);
    }

    /**
     * Fixes the comparator to LESS_OR_EQUALS.
     */
    public static CompareCondition le(Dimension dimension, Object value) {
        return new CompareCondition(dimension, Comparator.LESS_OR_EQUALS, value);
    }

    public static CompareCondition le(Dimension dimension, Object value, boolean isLeveled) {
        return new CompareCondition(dimension, Comparator.LESS_OR_EQUALS, value, isLeveled);
    }

    /**
     * Fixes the comparator to GREATER.
     */
    public static CompareCondition gt(Dimension dimension, Object value) {
        return new CompareCondition(dimension, Comparator.GREATER, value);
    }

    public static CompareCondition gt(Dimension dimension, Object value, boolean isLeveled) {
        return new CompareCondition(dimension, Comparator.GREATER, value, isLeveled);
    }

    /**
     * Fixes the comparator to GREATER_OR_EQUALS.
     */
    public static CompareCondition ge(Dimension dimension, Object value) {
        return new CompareCondition(dimension, Comparator.GREATER_OR_EQUALS, value);
    }

    public static CompareCondition ge(Dimension dimension, Object value, boolean isLeveled) {
        return new CompareCondition(dimension, Comparator.GREATER_OR_EQUALS, value, isLeveled);
    }

    /**
     * Builds a NotNullCondition, a separate class from StringNotNullCondition below. Choose the
     * one that matches how the dimension is tested.
     */
    public static NotNullCondition isNotNull(Dimension dimension) {
        return new NotNullCondition(dimension);
    }

    public static NotNullCondition isNotNull(Dimension dimension, boolean isLeveled) {
        return new NotNullCondition(dimension, isLeveled);
    }

    /**
     * Builds a StringNotNullCondition, a separate class from the general NotNullCondition.
     */
    public static StringNotNullCondition isStringNotNull(Dimension dimension) {
        return new StringNotNullCondition(dimension);
    }

    public static StringNotNullCondition isStringNotNull(Dimension dimension, boolean isLeveled) {
        return new StringNotNullCondition(dimension, isLeveled);
    }

    /**
     * Builds a NullCondition. isStringNull below builds a different class for the string variant.
     */
    public static NullCondition isNull(Dimension dimension) {
        return new NullCondition(dimension);
    }

    public static NullCondition isNull(Dimension dimension, boolean isLeveled) {
        return new NullCondition(dimension, isLeveled);
    }

    public static StringNullCondition isStringNull(Dimension dimension) {
        return new StringNullCondition(dimension);
    }

    public static StringNullCondition isStringNull(Dimension dimension, boolean isLeveled) {
        return new StringNullCondition(dimension, isLeveled);
    }

    /**
     * Uses the NOT_CONTAINS comparator on a CompareCondition, not a dedicated condition class.
     */
    public static CompareCondition notContains(Dimension dimension, Object value) {
        return new CompareCondition(dimension, Comparator.NOT_CONTAINS, value);
    }

    public static CompareCondition notContains(Dimension dimension, Object value, boolean isLeveled) {
        return new CompareCondition(dimension, Comparator.NOT_CONTAINS, value, isLeveled);
    }

    /**
     * Uses the CONTAINS comparator. The value is forwarded as an Object, with no string conversion
     * here.
     */
    public static CompareCondition contains(Dimension dimension, Object value) {
        return new CompareCondition(dimension, Comparator.CONTAINS, value);
    }

    public static CompareCondition contains(Dimension dimension, Object value, boolean isLeveled) {
        return new CompareCondition(dimension, Comparator.CONTAINS, value, isLeveled);
    }

    /**
     * Forwards the varargs array to NotInCondition. If the caller passes an existing Object[],
     * that same array reference goes to the constructor.
     */
    public static NotInCondition notIn(Dimension dimension, Object... values) {
        return new NotInCondition(dimension, values);
    }

    /**
     * isLeveled comes before the values because a varargs parameter must be last, but the
     * constructor takes it last. For example, notIn(d, true, 1, 2) passes values [1, 2] with
     * isLeveled true.
     */
    public static NotInCondition notIn(Dimension dimension, boolean isLeveled, Object... values) {
        return new NotInCondition(dimension, values, isLeveled);
    }

    /**
     * Forwards the varargs values as an array. Calling in(d) with no values passes an empty array.
     */
    public static InCondition in(Dimension dimension, Object... values) {
        return new InCondition(dimension, values);
    }

    /**
     * Same argument reordering as the leveled notIn: the flag comes before the values here and
     * after them in the constructor call.
     */
    public static InCondition in(Dimension dimension, boolean isLeveled, Object... values) {
        return new InCondition(dimension, values, isLeveled);
    }

    /**
     * Uses the END_WITH comparator on a CompareCondition.
     */
    public static CompareCondition endWith(Dimension dimension, Object value) {
        return new CompareCondition(dimension, Comparator.END_WITH, value);
    }

    public static CompareCondition endWith(Dimension dimension, Object value, boolean isLeveled) {
        return new CompareCondition(dimension, Comparator.END_WITH, value, isLeveled);
    }

    /**
     * Uses the BEGIN_WITH comparator.
     */
    public static CompareCondition beginWith(Dimension dimension, Object value) {
        return new CompareCondition(dimension, Comparator.BEGIN_WITH, value);
    }

    public static CompareCondition beginWith(Dimension dimension, Object value, boolean isLeveled) {
        return new CompareCondition(dimension, Comparator.BEGIN_WITH, value, isLeveled);
    }

    /**
     * Uses the NOT_END_WITH comparator.
     */
    public static CompareCondition notEndWith(Dimension dimension, Object value) {
        return new CompareCondition(dimension, Comparator.NOT_END_WITH, value);
    }

    public static CompareCondition notEndWith(Dimension dimension, Object value, boolean isLeveled) {
        return new CompareCondition(dimension, Comparator.NOT_END_WITH, value, isLeveled);
    }

    /**
     * Uses the NOT_BEGIN_WITH comparator.
     */
    public static CompareCondition notBeginWith(Dimension dimension, Object value) {
        return new CompareCondition(dimension, Comparator.NOT_BEGIN_WITH, value);
    }

    public static CompareCondition notBeginWith(Dimension dimension, Object value, boolean isLeveled) {
        return new CompareCondition(dimension, Comparator.NOT_BEGIN_WITH, value, isLeveled);
    }


    /**
     * Defaults the direction to OrderType.ASC. Use the two-argument overload for any other
     * OrderType.
     */
    public static Order orderBy(Dimension dimension) {
        return new OrderImpl(dimension, OrderType.ASC);
    }

    public static Order orderBy(Dimension dimension, OrderType orderType) {
        return new OrderImpl(dimension, orderType);
    }

    /**
     * Passes 0 as filterLevel, so limit(10) builds the same LimitImpl arguments as limit(10, 0).
     * The limit value is not range-checked here.
     */
    public static Limit limit(int limit) {
        return new LimitImpl(limit, 0);
    }

    /**
     * Both ints are forwarded unchanged. Negative or zero values are not rejected by this method.
     */
    public static Limit limit(int limit, int filterLevel) {
        return new LimitImpl(limit, filterLevel);
    }

    /**
     * min and max are forwarded in the given order. Nothing here checks that min is not greater
     * than max.
     */
    public static NotBetweenCondition notBetween(Dimension dimension, Object min, Object max) {
        return new NotBetweenCondition(dimension, min, max);
    }

    public static NotBetweenCondition notBetween(Dimension dimension, Object min, Object max, boolean isLeveled) {
        return new NotBetweenCondition(dimension, min, max, isLeveled);
    }

    /**
     * Like notBetween, the bounds are neither ordered nor null-checked before construction.
     */
    public static BetweenCondition between(Dimension dimension, Object min, Object max) {
        return new BetweenCondition(dimension, min, max);
    }

    public static BetweenCondition between(Dimension dimension, Object min, Object max, boolean isLeveled) {
        return new BetweenCondition(dimension, min, max, isLeveled);
    }

    /**
     * Builds a TrueCondition on the dimension. It takes no value argument.
     */
    public static TrueCondition isTrue(Dimension dimension) {
        return new TrueCondition(dimension);
    }

    public static TrueCondition isTrue(Dimension dimension, boolean isLeveled) {
        return new TrueCondition(dimension, isLeveled);
    }

    /**
     * Builds a FalseCondition. It takes no value argument.
     */
    public static FalseCondition isFalse(Dimension dimension) {
        return new FalseCondition(dimension);
    }

    public static FalseCondition isFalse(Dimension dimension, boolean isLeveled) {
        return new FalseCondition(dimension, isLeveled);
    }

    /**
     * Unlike compare, takes no comparison value: only the dimension and comparator reach
     * CompareAvgCondition.
     */
    public static CompareAvgCondition compareAvg(Dimension dimension, Comparator comparator) {
        return new CompareAvgCondition(dimension, comparator);
    }

    public static CompareAvgCondition compareAvg(Dimension dimension, Comparator comparator, boolean isLeveled) {
        return new CompareAvgCondition(dimension, comparator, isLeveled);
    }

    /**
     * Has no isLeveled overload. Use compareAvg(dimension, Comparator.NOT_EQUALS, isLeveled) when
     * one is needed.
     */
    public static CompareAvgCondition neAvg(Dimension dimension) {
        return new CompareAvgCondition(dimension, Comparator.NOT_EQUALS);
    }

    /**
     * Has no isLeveled overload either. Use compareAvg with Comparator.EQUALS for the leveled
     * form.
     */
    public static CompareAvgCondition eqAvg(Dimension dimension) {
        return new CompareAvgCondition(dimension, Comparator.EQUALS);
    }


    /**
     * Fixes the comparator to LESS for the average comparison.
     */
    public static CompareAvgCondition ltAvg(Dimension dimension) {
        return new CompareAvgCondition(dimension, Comparator.LESS);
    }

    public static CompareAvgCondition ltAvg(Dimension dimension, boolean isLeveled) {
        return new CompareAvgCondition(dimension, Comparator.LESS, isLeveled);
    }

    /**
     * Fixes the comparator to LESS_OR_EQUALS for the average comparison.
     */
    public static CompareAvgCondition leAvg(Dimension dimension) {
        return new CompareAvgCondition(dimension, Comparator.LESS_OR_EQUALS);
    }

    public static CompareAvgCondition leAvg(Dimension dimension, boolean isLeveled) {
        return new CompareAvgCondition(dimension, Comparator.LESS_OR_EQUALS, isLeveled);
    }

    /**
     * Fixes the comparator to GREATER for the average comparison.
     */
    public static CompareAvgCondition gtAvg(Dimension dimension) {
        return new CompareAvgCondition(dimension, Comparator.GREATER);
    }

    public static CompareAvgCondition gtAvg(Dimension dimension, boolean isLeveled) {
        return new CompareAvgCondition(dimension, Comparator.GREATER, isLeveled);
    }

    /**
     * Fixes the comparator to GREATER_OR_EQUALS for the average comparison.
     */
    public static CompareAvgCondition geAvg(Dimension dimension) {
        return new CompareAvgCondition(dimension, Comparator.GREATER_OR_EQUALS);
    }

    public static CompareAvgCondition geAvg(Dimension dimension, boolean isLeveled) {
        return new CompareAvgCondition(dimension, Comparator.GREATER_OR_EQUALS, isLeveled);
    }

    /**
     * isTopOrLast picks the end of the ranking: topN passes true and bottomN passes false. n is a
     * long and is not validated here. view is forwarded unchanged.
     */
    public static TopBottomNCondition topOrBottomN(Dimension dimension, long n, boolean isTopOrLast, boolean view) {
        return new TopBottomNCondition(dimension, n, isTopOrLast, view);
    }

    public static TopBottomNCondition topOrBottomN(Dimension dimension, long n, boolean isTopOrLast, boolean view, boolean isLeveled) {
        return new TopBottomNCondition(dimension, n, isTopOrLast, view, isLeveled);
    }

    /**
     * Same as topOrBottomN with isTopOrLast fixed to true. For example, topN(d, 5, false) equals
     * topOrBottomN(d, 5, true, false).
     */
    public static TopBottomNCondition topN(Dimension dimension, long n, boolean view) {
        return new TopBottomNCondition(dimension, n, true, view);
    }

    public static TopBottomNCondition topN(Dimension dimension, long n, boolean view, boolean isLeveled) {
        return new TopBottomNCondition(dimension, n, true, view, isLeveled);
    }

    /**
     * Same as topOrBottomN with isTopOrLast fixed to false.
     */
    public static TopBottomNCondition bottomN(Dimension dimension, long n, boolean view) {
        return new TopBottomNCondition(dimension, n, false, view);
    }

    /**
     * Leveled bottom form: isTopOrLast is false and isLeveled is passed last to the constructor.
     */
    public static TopBottomNCondition bottomN(Dimension dimension, long n, boolean view, boolean isLeveled) {
        return new TopBottomNCondition(dimension, n, false, view, isLeveled);
    }
}
