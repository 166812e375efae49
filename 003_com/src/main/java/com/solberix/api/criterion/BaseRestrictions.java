/*
 * Static factory methods that build query-description objects: filter conditions, groupings,
 * orderings, row limits, custom bucket groups, average comparisons, top/bottom-N selections and
 * subquery tests. Each method only constructs and returns a new object from its arguments, and no
 * state is kept between calls. Several helpers are built from others. The varargs and/or drop null
 * entries and duplicates before combining. The string-emptiness and divisor helpers pair an
 * equality or inequality test (against an empty string or zero) with a null test.
 */
package com.solberix.api.criterion;

import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.CompareSubQueryCondition;
import com.solberix.impl.criterion.condition.ExistsSubQueryCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.InSubQueryCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.impl.criterion.group.CustomNumGroup;
import com.solberix.impl.criterion.group.CustomStringGroup;
import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.impl.criterion.group.GroupingSets;
import com.solberix.impl.criterion.limit.LimitImpl;
import com.solberix.impl.criterion.order.OrderImpl;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 拼接过滤条件，常用于分组排序
 */
public class BaseRestrictions {

    /**
     * and条件
     *
     * @param condition 条件（可多个条件）
     * @return 条件链
     */
    public static CombinedCondition and(Condition... condition) {
        // Null entries are skipped so callers can pass optional conditions directly. The
        // LinkedHashSet also drops repeated entries (by equals) while keeping first-seen order, so
        // and(a, null, b, a) combines [a, b]. If no arguments are given, or all of them are null,
        // an empty set is passed on. If the varargs array itself is null, the for loop throws
        // NullPointerException.
        Set<Condition> excludeNullMap = new LinkedHashSet<Condition>();
        for (Condition condition1 : condition) {
            if (condition1 != null) {
                excludeNullMap.add(condition1);
            }
        }

        return CombinedCondition.and(excludeNullMap);
    }

    /**
     * Unlike the varargs overload, the collection is handed over as is, with no null filtering or
     * de-duplication, so any nulls it holds reach CombinedCondition.and.
     */
    public static CombinedCondition and(Collection<Condition> condition) {
        return CombinedCondition.and(condition);
    }

    /**
     * or条件
     *
     * @param condition 条件（可多个条件）
     * @return 条件链
     */
    public static CombinedCondition or(Condition... condition) {
        // Same filtering as the varargs and: nulls are skipped and duplicates removed in
        // first-seen order, so or(x, null, x) combines only [x].
        Set<Condition> excludeNullMap = new LinkedHashSet<Condition>();
        for (Condition condition1 : condition) {
            if (condition1 != null) {
                excludeNullMap.add(condition1);
            }
        }
        return CombinedCondition.or(excludeNullMap);
    }


    /**
     * The collection passes through unchanged, so nulls or duplicates in it are not removed here.
     */
    public static CombinedCondition or(Collection<Condition> condition) {
        return CombinedCondition.or(condition);
    }

    /**
     * General form of the single-comparison helpers below. The fixed-comparator methods such as eq
     * and gt construct the same CompareCondition with a set Comparator.
     */
    public static CompareCondition compare(Projection projection, Comparator comparator, Object object) {
        return new CompareCondition(projection, comparator, object);
    }

    /**
     * 公式计算过滤的特殊重载方法,逻辑为对除数为0的行数进行过滤
     *
     * @param projection 被除数列或基本运算列
     * @return 不为0且不为null的组合条件
     */
    public static Condition formulaCompare(Projection projection) {
        // The zero is given as the double 0d, not an int. Both parts go through the varargs and,
        // so the result holds the inequality first and then the not-null test.
        Condition neZero = ne(projection, 0d);
        Condition isNotNull = isNotNull(projection);
        return and(neZero, isNotNull);
    }

    /**
     * 公式计算条件生成重载方法，逻辑为当前列与后面的值进行比较运算
     *
     * @param projection 投影列
     * @param value      比较值
     * @return 条件
     */
    public static CompareCondition formulaCompare(Projection projection, Object value) {
        // Despite the formula name, this builds a plain equality condition, identical to calling
        // eq(projection, value).
        return eq(projection, value);
    }


    /**
     * ne
     *
     * @param projection 投影列
     * @param value      比较值
     * @return 条件
     */
    public static CompareCondition ne(Projection projection, Object value) {
        // Also used by formulaCompare (against 0d) and isStringNotNull (against the empty string)
        // to build their exclusion tests.
        return new CompareCondition(projection, Comparator.NOT_EQUALS, value);
    }

    public static CompareCondition eq(Projection projection, Object value) {
        return new CompareCondition(projection, Comparator.EQUALS, value);
    }

    public static CompareCondition lt(Projection projection, Object value) {
        return new CompareCondition(projection, Comparator.LESS, value);
    }

    public static CompareCondition le(Projection projection, Object value) {
        return new CompareCondition(projection, Comparator.LESS_OR_EQUALS, value);
    }

    public static CompareCondition gt(Projection projection, Object value) {
        return new CompareCondition(projection, Comparator.GREATER, value);
    }

    public static CompareCondition ge(Projection projection, Object value) {
        return new CompareCondition(projection, Comparator.GREATER_OR_EQUALS, value);
    }

    /**
     * Shared by formulaCompare, isStringNotNull and isStringNotNullNoEmpty as their null test.
     */
    public static NotNullCondition isNotNull(Projection projection) {
        return new NotNullCondition(projection);
    }

    /**
     * 字符串不为空的条件
     */
    public static CombinedCondition isStringNotNull(Projection projection) {
        // 不是空字符串
        final Condition neEmptyCondition = ne(projection, "");
        // 不是null
        final Condition isNotNullCondition = isNotNull(projection);
        // and条件
        final CombinedCondition and = and(neEmptyCondition, isNotNullCondition);
        // Both parts are non-null, so the varargs and keeps both in order: the empty-string
        // inequality first, then the not-null test.
        return and;
    }


    /**
     * 是null
     */
    public static NullCondition isNull(Projection projection) {
        // Used by isStringNull and isStringNullNoEmpty as their null test.
        return new NullCondition(projection);
    }

    /**
     * 字符串是空
     */
    public static CombinedCondition isStringNull(Projection projection) {
        // 是空字符串
        final Condition eqEmptyCondition = eq(projection, "");
        // 是null
        final Condition isNullCondition = isNull(projection);
        // or条件
        final CombinedCondition or = or(eqEmptyCondition, isNullCondition);
        // Joined through the varargs or, so either part suffices. The empty-string equality comes
        // first, then the null test.
        return or;
    }

    /**
     * 字符串 一个{@code String s}，对任意的{@code String t}调用
     * {@code s.equals(t)}返回false值。
     */
    public static Condition isStringNullNoEmpty(Projection projection) {
        // Unlike isStringNull, no empty-string test is added, so this returns the same as
        // isNull(projection).
        return isNull(projection);
    }

    /**
     * 字符串不为null（不判断空字符串）
     */
    public static Condition isStringNotNullNoEmpty(Projection projection) {
        // Counterpart of isStringNotNull without the empty-string part; it returns the same as
        // isNotNull(projection).
        return isNotNull(projection);
    }

    public static CompareCondition notContains(Projection projection, Object value) {
        return new CompareCondition(projection, Comparator.NOT_CONTAINS, value);
    }

    public static CompareCondition contains(Projection projection, Object value) {
        return new CompareCondition(projection, Comparator.CONTAINS, value);
    }

    /**
     * The varargs values are passed on as one Object array, so notIn(p) with no values gives an
     * empty array.
     */
    public static NotInCondition notIn(Projection projection, Object... object) {
        return new NotInCondition(projection, object);
    }

    /**
     * In
     *
     * @param projection 投影列
     * @param object     值
     * @return 条件
     */
    public static InCondition in(Projection projection, Object... object) {
        // As with notIn, the values arrive as one array, so in(p, 1, 2, 3) hands a three-element
        // array to InCondition.
        return new InCondition(projection, object);
    }

    public static CompareCondition endWith(Projection projection, Object value) {
        return new CompareCondition(projection, Comparator.END_WITH, value);
    }

    public static CompareCondition beginWith(Projection projection, Object value) {
        return new CompareCondition(projection, Comparator.BEGIN_WITH, value);
    }

    public static CompareCondition notEndWith(Projection projection, Object value) {
        return new CompareCondition(projection, Comparator.NOT_END_WITH, value);
    }

    public static CompareCondition notBeginWith(Projection projection, Object value) {
        return new CompareCondition(projection, Comparator.NOT_BEGIN_WITH, value);
    }

    /**
     * 分组
     *
     * @param projection 投影列
     * @return 分组
     */
    public static Group groupBy(Projection projection) {
        // Groups by a single projection. For several grouping combinations in one object, use
        // groupingSets.
        return new GroupImpl(projection);
    }

    /**
     * Each inner list is one set of projections to group by. The outer list is passed through as
     * given, with no copying or empty check here.
     */
    public static Group groupingSets(List<List<Projection>> fieldsList) {
        return new GroupingSets(fieldsList);
    }


    /**
     * 排序
     *
     * @param projection 投影列
     * @return 排序
     */
    public static Order orderBy(Projection projection) {
        // The one-argument overload always sorts ascending, so orderBy(p) builds the same as
        // orderBy(p, OrderType.ASC).
        return new OrderImpl(projection, OrderType.ASC);
    }

    /**
     * 排序
     *
     * @param projection 投影列
     * @param orderType  排序类型
     * @return 排序
     */
    public static Order orderBy(Projection projection, OrderType orderType) {
        return new OrderImpl(projection, orderType);
    }

    /**
     * 前多少条
     *
     * @param limit 数量
     * @return 限制
     */
    public static Limit limit(int limit) {
        // The offset is fixed at 0, so limit(10) builds the same as limit(10, 0).
        return new LimitImpl(limit, 0);
    }

    /**
     * 限制条件
     *
     * @param limit  数量
     * @param offset 偏移量
     * @return 限制
     */
    public static Limit limit(int limit, int offset) {
        // The count comes first and the offset second, in the same order as the constructor.
        // Neither is range-checked here, so negative values pass through unchanged.
        return new LimitImpl(limit, offset);
    }

    /**
     * @param minGroupValue 组名
     * @param min           最小值
     * @param closeLess     是否闭区间
     * @param max           最大值
     * @param closeMore     是否闭区间
     * @return CustomNumGroup
     */
    public static CustomNumGroup createCustomNumGroup(String minGroupValue, double min, boolean closeLess, double max, boolean closeMore) {
        // The name, the bounds and their closed-interval flags are forwarded in the same order.
        // closeLess directly follows min and closeMore follows max. No check here that min is
        // below max.
        return new CustomNumGroup(minGroupValue, min, closeLess, max, closeMore);
    }

    /**
     * @param groupName 组名
     * @param value     值集合
     * @return CustomStringGroup
     */
    public static CustomStringGroup createCustomStringGroup(String groupName, String... value) {
        // This overload takes no null flag. Note that the constructor receives (groupName, value)
        // here.
        return new CustomStringGroup(groupName, value);
    }

    /**
     * @param groupName 组名
     * @param containNull 是否包含空值
     * @param value     值集合
     * @return CustomStringGroup
     */
    public static CustomStringGroup createCustomStringGroup(String groupName, boolean containNull, String... value) {
        // The flag is declared before the values here, but is moved last in the constructor call:
        // (groupName, value, containNull).
        return new CustomStringGroup(groupName, value, containNull);
    }

    public static NotBetweenCondition notBetween(Projection projection, Object lhs, Object rhs) {
        // lhs and rhs are forwarded as given. Nothing checks that lhs is not greater than rhs,
        // here or in between.
        return new NotBetweenCondition(projection, lhs, rhs);
    }

    public static BetweenCondition between(Projection projection, Object lhs, Object rhs) {
        return new BetweenCondition(projection, lhs, rhs);
    }

    public static TrueCondition isTrue(Projection projection) {
        // isTrue and isFalse each wrap only the projection, with no comparison value.
        return new TrueCondition(projection);
    }

    public static FalseCondition isFalse(Projection projection) {
        return new FalseCondition(projection);
    }

    /**
     * compareAvg
     *
     * @param projection 投影列
     * @param comparator 比较运算符
     * @return 条件
     */
    public static CompareAvgCondition compareAvg(Projection projection, Comparator comparator) {
        // General form of the Avg helpers below. Unlike compare, no value is passed, and only the
        // comparator is stored with the projection.
        return new CompareAvgCondition(projection, comparator);
    }

    public static CompareAvgCondition neAvg(Projection projection) {
        return new CompareAvgCondition(projection, Comparator.NOT_EQUALS);
    }

    public static CompareAvgCondition eqAvg(Projection projection) {
        return new CompareAvgCondition(projection, Comparator.EQUALS);
    }

    public static CompareAvgCondition ltAvg(Projection projection) {
        return new CompareAvgCondition(projection, Comparator.LESS);
    }

    public static CompareAvgCondition leAvg(Projection projection) {
        return new CompareAvgCondition(projection, Comparator.LESS_OR_EQUALS);
    }

    public static CompareAvgCondition gtAvg(Projection projection) {
        return new CompareAvgCondition(projection, Comparator.GREATER);
    }

    public static CompareAvgCondition geAvg(Projection projection) {
        return new CompareAvgCondition(projection, Comparator.GREATER_OR_EQUALS);
    }

    /**
     * 获取前N个或者后N个值 这里只是配置，生成条件
     *
     * @param projection Projection
     * @param value      值
     * @param isTop      true时表示获取前value个值，false表示获取后Value个值
     * @return TopBottomNCondition
     */
    public static TopBottomNCondition topOrBottomN(Projection projection, long value, boolean isTop) {
        // topN and bottomN are shortcuts that fix isTop to true and false. The long count is not
        // range-checked here, so 0 or a negative value passes through.
        return new TopBottomNCondition(projection, value, isTop);
    }

    /**
     * 获取前N个值
     *
     * @param projection Projection
     * @param value      Top Value
     * @return TopBottomNCondition
     */
    public static TopBottomNCondition topN(Projection projection, long value) {
        return new TopBottomNCondition(projection, value, true);
    }

    /**
     * 获取后N个值
     *
     * @param projection Projection
     * @param value      Bottom Value
     * @return TopBottomNCondition
     */
    public static TopBottomNCondition bottomN(Projection projection, long value) {
        return new TopBottomNCondition(projection, value, false);
    }

    /**
     * SubQueryCompare
     *
     * @param projection 投影列
     * @param comparator 比较运算符
     * @param table      子查询
     * @return 条件
     */
    public static CompareSubQueryCondition compareSubQuery(Projection projection, Comparator comparator, Table table) {
        // Takes the same comparator set as compare, but the right-hand side is a Table used as a
        // subquery rather than a literal value.
        return new CompareSubQueryCondition(projection, comparator, table);
    }

    public static CompareSubQueryCondition eqSubQuery(Projection projection, Table table) {
        return new CompareSubQueryCondition(projection, Comparator.EQUALS, table);
    }

    public static CompareSubQueryCondition neSubQuery(Projection projection, Table table) {
        return new CompareSubQueryCondition(projection, Comparator.NOT_EQUALS, table);
    }

    public static CompareSubQueryCondition gtSubQuery(Projection projection, Table table) {
        return new CompareSubQueryCondition(projection, Comparator.GREATER, table);
    }

    public static CompareSubQueryCondition geSubQuery(Projection projection, Table table) {
        return new CompareSubQueryCondition(projection, Comparator.GREATER_OR_EQUALS, table);
    }

    public static CompareSubQueryCondition ltSubQuery(Projection projection, Table table) {
        return new CompareSubQueryCondition(projection, Comparator.LESS, table);
    }

    public static CompareSubQueryCondition leSubQuery(Projection projection, Table table) {
        return new CompareSubQueryCondition(projection, Comparator.LESS_OR_EQUALS, table);
    }

    public static InSubQueryCondition inSubQuery(Projection projection, Table table) {
        // Membership test against a subquery table; unlike the compare forms, no comparator is
        // given.
        return new InSubQueryCondition(projection, table);
    }

    public static ExistsSubQueryCondition existsSubQuery(JoinOnCondition onCondition, Table table) {
        // The third argument is a negation flag: false here and true in notExistsSubQuery. Both
        // pass the JoinOnCondition and the table through unchanged.
        return new ExistsSubQueryCondition(onCondition, table, false);
    }

    /**
     * ie Not Exists
     *
     * @return ExistsSubQueryCondition
     */
    public static ExistsSubQueryCondition notExistsSubQuery(JoinOnCondition onCondition, Table table) {
        return new ExistsSubQueryCondition(onCondition, table, true);
    }
}
