/*
 * Rewrites comparisons on date, time and timestamp fields into conditions on calendar parts such
 * as year(field), month(field) or date(field) when a bound falls exactly on the start of a year,
 * month or day. apply maps each top-level condition through optimize, which walks the tree with
 * nested visitors. Combined conditions are rebuilt recursively, and compare, between and
 * not-between conditions on a field projection may be rewritten. Every other kind is returned as
 * it is. Static helpers read each bound through CastUtils.toDate and a Calendar to pick the
 * rewrite and to extract the year or month.
 */
package com.solberix.spider.filter;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.CompareVisitor;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.impl.criterion.projection.AbstractExtendProjectionVisitor;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.data.NullUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.annotations.VisibleForTesting;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * date优化器
 */
public class DateFilterOptimizer implements Function<List<Condition>, List<Condition>> {

    /**
     * 入口
     * @param conditions 当前的条件
     * @return 优化后的条件
     */
    @Override
    public List<Condition> apply(List<Condition> conditions) {
        // An empty input is returned as the same object. Otherwise a new ArrayList is built in the
        // same order, and the caller's list is not modified.
        if (CollectionUtils.isEmpty(conditions)) {
            return conditions;
        }
        return conditions.stream().map(this::optimize).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Rewrites one condition tree. Leaf conditions that need no rewrite come back as the same
     * instance, while combined conditions are always rebuilt.
     */
    @VisibleForTesting
    Condition optimize(Condition condition) {
        return condition.accept(new ConditionVisitor<Condition>() {
            @Override
            public Condition visit(CombinedCondition combinedCondition) {
                // Here this is the enclosing ConditionVisitor, so nested combined conditions of
                // any depth are rewritten child by child. A new CombinedCondition with the
                // original operator is returned even when no child changed.
                List<Condition> map = combinedCondition.getConditions().stream().map(condition -> condition.accept(this)).collect(Collectors.toList());
                return new CombinedCondition(map, combinedCondition.getOperator());
            }

            @Override
            public Condition visit(SingleCondition condition) {
                return condition.accept(new SingleConditionVisitor<Condition>() {
                    @Override
                    public Condition visit(FieldCondition fieldCondition) {
                        // Only compare, between and not-between conditions can change. Null,
                        // not-null, in, not-in, average-compare, true, false and top-bottom-N
                        // conditions are returned untouched.
                        return fieldCondition.accept(new FieldConditionVisitor<Condition>() {
                            @Override
                            public Condition visit(NullCondition condition) {
                                return condition;
                            }

                            @Override
                            public Condition visit(NotNullCondition condition) {
                                return condition;
                            }

                            @Override
                            public Condition visit(InCondition condition) {
                                return condition;
                            }

                            @Override
                            public Condition visit(NotInCondition condition) {
                                return condition;
                            }

                            @Override
                            public Condition visit(CompareCondition condition) {
                                // The compare operator selects the rewrite. Equality, inequality
                                // and the six string operators keep the condition as it is.
                                Condition optimize = condition.acceptCompare(new CompareVisitor<Condition>() {

                                    @Override
                                    public Condition visitEquals() {
                                        return condition;
                                    }

                                    @Override
                                    public Condition visitNotEquals() {
                                        return condition;
                                    }

                                    // Only the day-start rewrite applies here. A bound at midnight
                                    // D becomes date(field) >= D and field > D.
                                    @Override
                                    public Condition visitGreater() {
                                        Projection field  = condition.getProjection();
                                        Object value = condition.getValue();
                                        // Example: field > midnight of day D keeps every value
                                        // later on day D or after. date(field) >= D admits all of
                                        // day D, and field > D then drops exactly the midnight
                                        // instant. The cast below is reached only after isDateType
                                        // has accepted the projection as a field.
                                        if (isDateType(field) && isDayStart(value)) {
                                            return BaseRestrictions.and(BaseRestrictions.ge(BaseProjections.date((DisaggregateProjection) field), value),
                                                    BaseRestrictions.gt(field, value));
                                        }
                                        return condition;
                                    }

                                    @Override
                                    public Condition visitGreaterOrEqual() {
                                        Projection field  = condition.getProjection();
                                        Object value = condition.getValue();
                                        // The checks run from most to least specific, because
                                        // every year start is also a month start and every month
                                        // start is also a day start. Reordering them would lose
                                        // the coarser rewrite.
                                        if (isDateType(field)) {
                                            if (isYearStart(value)) {
                                                // Example: a bound at midnight on the first of
                                                // January of year Y gives year(field) >= Y, since
                                                // every instant from then on lies in year Y or
                                                // later.
                                                return BaseRestrictions.ge(BaseProjections.year((DisaggregateProjection) field), getYear(value));
                                            } else if (isMonthStart(value)) {
                                                // Example: a bound at midnight on the first of March
                                                // of year Y gives year(field) > Y or (year(field) =
                                                // Y and month(field) >= 3), where getMonth has
                                                // turned the zero-based Calendar month into 3.
                                                return BaseRestrictions.or(
                                                        BaseRestrictions.gt(BaseProjections.year((DisaggregateProjection) field), getYear(value)),
                                                        BaseRestrictions.
                                                                and(BaseRestrictions.eq(BaseProjections.year((DisaggregateProjection) field), getYear(value)),
                                                                        BaseRestrictions.ge(BaseProjections.month((DisaggregateProjection) field), getMonth(value)))
                                                );
                                            } else if (isDayStart(value)) {
                                                // Any instant at or after midnight of day D has a
                                                // date of D or later, so date(field) >= D selects
                                                // the same rows.
                                                return BaseRestrictions.ge(BaseProjections.date((DisaggregateProjection) field), value);
                                            }
                                        }
                                        // The original condition is kept for non-date fields, for
                                        // projections isField rejects, for bounds not on a year,
                                        // month or day start, and for bounds that CastUtils.toDate
                                        // cannot convert.
                                        return condition;
                                    }

                                    @Override
                                    public Condition visitLess() {
                                        Projection field  = condition.getProjection();
                                        Object value = condition.getValue();
                                        if (isDateType(field)) {
                                            // Mirrors visitGreaterOrEqual. An instant strictly
                                            // before the start of year Y, of month M, or of day D
                                            // lies in an earlier year, an earlier month, or an
                                            // earlier day, so the strict comparison moves onto the
                                            // matching calendar part.
                                            if (isYearStart(value)) {
                                                return BaseRestrictions.lt(BaseProjections.year((DisaggregateProjection) field), getYear(value));
                                            } else if (isMonthStart(value)) {
                                                // Example: a bound at midnight on the first of March
                                                // of year Y gives year(field) < Y or (year(field) =
                                                // Y and month(field) < 3).
                                                return BaseRestrictions.or(
                                                        BaseRestrictions.lt(BaseProjections.year((DisaggregateProjection) field), getYear(value)),
                                                        BaseRestrictions.and(
                                                                BaseRestrictions.eq(BaseProjections.year((DisaggregateProjection) field), getYear(value)),
                                                                BaseRestrictions.lt(BaseProjections.month((DisaggregateProjection) field), getMonth(value)))
                                                );
                                            } else if (isDayStart(value)) {
                                                return BaseRestrictions.lt(BaseProjections.date((DisaggregateProjection) field), value);
                                            }
                                        }
                                        return condition;
                                    }

                                    // Like visitGreater, only the day-start rewrite applies. A
                                    // bound at midnight D becomes date(field) <= D and field <= D.
                                    @Override
                                    public Condition visitLessOrEqual() {
                                        Projection field  = condition.getProjection();
                                        Object value = condition.getValue();
                                        // Example: with a bound at midnight of day D, a value
                                        // later that same day passes date(field) <= D but fails
                                        // field <= D. Only the midnight instant of day D is kept
                                        // from that day, as in the original condition.
                                        if (isDateType(field) && isDayStart(value)) {
                                            return BaseRestrictions.and(BaseRestrictions.le(BaseProjections.date((DisaggregateProjection) field), value),
                                                    BaseRestrictions.le(field, value));
                                        }
                                        return condition;
                                    }

                                    @Override
                                    public Condition visitBeginWith() {
                                        return condition;
                                    }

                                    @Override
                                    public Condition visitEndWith() {
                                        return condition;
                                    }

                                    @Override
                                    public Condition visitContains() {
                                        return condition;
                                    }

                                    @Override
                                    public Condition visitNotBeginWith() {
                                        return condition;
                                    }

                                    @Override
                                    public Condition visitNotEndWith() {
                                        return condition;
                                    }

                                    @Override
                                    public Condition visitNotContains() {
                                        return condition;
                                    }
                                });

                                // The debug line is written only when a rewrite produced a
                                // different condition. Untouched conditions are the same instance,
                                // so equals holds for them.
                                if (!optimize.equals(condition)) {
                                    FineLoggerFactory.getLogger().debug("optimize: convert date condition to {}", optimize);
                                }

                                return optimize;
                            }

                            @Override
                            public Condition visit(CompareAvgCondition condition) {
                                return condition;
                            }

                            @Override
                            public Condition visit(BetweenCondition condition) {
                                Projection projection = condition.getProjection();
                                Object minValue = condition.getMinValue();
                                Object maxValue = condition.getMaxValue();
                                // Both bounds must be midnight values. If either is not, or the
                                // projection is not a date-typed field, the condition is kept.
                                if (isDateType(projection) && isDayStart(minValue) && isDayStart(maxValue)) {
                                    FineLoggerFactory.getLogger().debug("optimize: convert date filter to dateOf filter {}", condition);

                                    // Example: between midnight of day D1 and midnight of day D2
                                    // becomes date(field) between D1 and D2 and field <= D2. The
                                    // second part drops values later on day D2, which the original
                                    // upper bound also excluded.
                                    return BaseRestrictions.and(BaseRestrictions.between(BaseProjections.date((DisaggregateProjection) projection), minValue, maxValue),
                                            BaseRestrictions.le(projection, maxValue));
                                }
                                return condition;
                            }

                            @Override
                            public Condition visit(NotBetweenCondition condition) {
                                Projection projection = condition.getProjection();
                                Object minValue = condition.getMinValue();
                                Object maxValue = condition.getMaxValue();
                                if (isDateType(projection) && isDayStart(minValue) && isDayStart(maxValue)) {
                                    FineLoggerFactory.getLogger().debug("optimize: convert date filter to dateOf filter {}", condition);

                                    // Example: not between midnight of D1 and midnight of D2
                                    // becomes date(field) not between D1 and D2 or field > D2. A
                                    // value later on day D2 fails the first part because its date
                                    // is D2, and the second part keeps it, as the original
                                    // condition did.
                                    return BaseRestrictions.or(BaseRestrictions.notBetween(BaseProjections.date((DisaggregateProjection) projection), minValue, maxValue),
                                            BaseRestrictions.gt(projection, maxValue));
                                }
                                return condition;
                            }

                            @Override
                            public Condition visit(TrueCondition condition) {
                                return condition;
                            }

                            @Override
                            public Condition visit(FalseCondition condition) {
                                return condition;
                            }

                            @Override
                            public Condition visit(TopBottomNCondition condition) {
                                return condition;
                            }
                        });
                    }
                });
            }
        });
    }


    private static boolean isDateType(Projection p) {
        // The projection must pass isField and be of type Date, Time or Timestamp. Projections
        // isField does not accept are never rewritten, whatever their type.
        return isField(p) && (p.getType() == Type.Date || p.getType() == Type.Time || p.getType() == Type.Timestamp);
    }

    private static boolean isField(Projection p) {
        // Returns true for a FieldProjection. For other projection kinds the answer comes from
        // AbstractExtendProjectionVisitor's own handling.
        return p.accept(new AbstractExtendProjectionVisitor() {
            @Override
            public Boolean visit(FieldProjection fieldProjection) {
                return true;
            }
        });
    }

    private static boolean isDayStart(Object value) {
        // A value that CastUtils.toDate cannot turn into a date counts as not a day start, so the
        // caller keeps the original condition.
        Date date = CastUtils.toDate(value);
        if (NullUtils.isNull(date)) {
            return false;
        }
        // Calendar.getInstance uses the JVM default time zone, so midnight is judged in that zone.
        // The same instant can pass or fail depending on the zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0
                && calendar.get(Calendar.SECOND) == 0 && calendar.get(Calendar.MILLISECOND) == 0;
    }

    private static boolean isYearStart(Object value) {
        Date date = CastUtils.toDate(value);
        if (NullUtils.isNull(date)) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so 0 means January. Together with day 1 and a zero time,
        // this marks the first instant of a year.
        return calendar.get(Calendar.MONTH) == 0 && calendar.get(Calendar.DAY_OF_MONTH) == 1
                && calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0
                && calendar.get(Calendar.SECOND) == 0 && calendar.get(Calendar.MILLISECOND) == 0;
    }

    private static int getYear(Object value) {
        Date date = CastUtils.toDate(value);
        if (NullUtils.isNull(date)) {
            return Integer.MIN_VALUE + 7;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    private static boolean isMonthStart(Object value) {
        Date date = CastUtils.toDate(value);
        if (NullUtils.isNull(date)) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // There is no month check here, so the first of January also passes. Callers therefore
        // test isYearStart before this.
        return calendar.get(Calendar.DAY_OF_MONTH) == 1
                && calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0
                && calendar.get(Calendar.SECOND) == 0 && calendar.get(Calendar.MILLISECOND) == 0;
    }

    private static int getMonth(Object value) {
        Date date = CastUtils.toDate(value);
        if (NullUtils.isNull(date)) {
            return Integer.MIN_VALUE + 7;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adds one to the zero-based Calendar.MONTH, so the result runs from 1 to 12. A March
        // value gives 2 + 1 = 3, the number compared with month(field).
        return calendar.get(Calendar.MONTH) + 1;
    }
}
