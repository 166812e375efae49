/*
 * Translates engine projections into jOOQ fields through visitors, recursing through nested
 * projections. Columns are qualified by qualifier and, when a type is known, carry the dialect's
 * data type. Constants are inlined, with java.util.Date converted to Timestamp. Basic aggregates
 * delegate to AggFunctionHandler entries. Formulas are parsed, and each function node goes to the
 * JooqFunctionHandlers entry with its name. Conditions inside projections, in conditional
 * aggregates and CASE WHEN options, use a JooqConditionTranslator that shares this instance and
 * from. Window projections get an OVER specification built from partition, order and frame, and
 * date and custom-group projections become date extraction, truncation or CASE expressions.
 */
package com.fr.engine.translate.v2;

import com.solberix.api.criterion.group.CustomGroup;
import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.AggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.base.tuple.Pair;
import com.solberix.expression.api.Expressions;
import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.FormulaParserVisitor;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.criterion.group.CustomNumGroup;
import com.solberix.impl.criterion.group.CustomStringGroup;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.criterion.projection.window.frame.Frame;
import com.solberix.impl.criterion.projection.window.frame.FrameUnits;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.fetch.FirstValue;
import com.solberix.impl.criterion.projection.window.function.fetch.LastValue;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.rank.DenseRank;
import com.solberix.impl.criterion.projection.window.function.rank.PercentRank;
import com.solberix.impl.criterion.projection.window.function.rank.Rank;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.rank.RowNumber;
import com.solberix.impl.criterion.projection.window.function.rank.TopDenseRank;
import com.solberix.impl.criterion.projection.window.function.rank.TopRank;
import com.solberix.selector.translator.utils.FormulaUtils;
import com.fr.engine.translate.formula.function.handler.JooqDates;
import com.fr.engine.translate.formula.function.handler.JooqFunctionHandler;
import com.fr.engine.translate.formula.function.handler.JooqFunctionHandlers;
import com.fr.engine.translate.formula.function.handler.agg.AggFunctionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jooq.CaseConditionStep;
import org.jooq.DataType;
import org.jooq.DatePart;
import org.jooq.Field;
import org.jooq.SortField;
import org.jooq.Table;
import org.jooq.WindowOverStep;
import org.jooq.WindowSpecification;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;

import static com.fr.engine.translate.formula.function.handler.JooqParams.any;
import static com.fr.engine.translate.formula.function.handler.JooqParams.date;
import static com.fr.engine.translate.formula.function.handler.JooqParams.num;
import static com.fr.engine.translate.formula.function.handler.JooqParams.str;

/**
 * 把引擎的投影翻译成 jOOQ 的字段
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class JooqProjectionTranslator {

    // Provides the dialect for column types and is passed on to condition translators.
    private final NewSqlTranslator owner;
    /**
     * 字段名前的表别名, 为空时字段不带表名
     */
    private final String qualifier;
    // The source table handed to every condition translator created here, so average and top-N
    // subselects read from it; it may be null.
    private final Table<?> from;

    public JooqProjectionTranslator(NewSqlTranslator owner, String qualifier, Table<?> from) {
        this.owner = owner;
        this.qualifier = qualifier;
        this.from = from;
    }

    // Recursive entry point that every nested projection goes through again.
    public Field<Object> translate(Projection projection) {
        return (Field<Object>) projection.accept(new ExtendProjectionVisitor<Field<?>>() {
            @Override
            public Field<?> visit(AggregateBasicFunctionProjection projection) {
                Field<?> value = translate(projection.getProjection());
                if (projection.getCondition() != null) {
                    // A conditional aggregate becomes, for example, SUM(CASE WHEN y > 0 THEN x
                    // END). The CASE has no ELSE, so rows that fail the condition give NULL, which
                    // SQL aggregates such as SUM skip.
                    value = DSL.when(new JooqConditionTranslator(owner, JooqProjectionTranslator.this, from).translate(projection.getCondition()), any(value));
                }
                return aggregate(projection, value);
            }

            @Override
            public Field<?> visit(AggregateFormulaProjection projection) {
                // The parameters are cast to a raw Map so formula can look up each parameter's
                // projection by name.
                return formula(projection.getFormula(), (Map) projection.getParas());
            }

            @Override
            public Field<?> visit(DisaggregateBasicFunctionProjection projection) {
                // Basic disaggregate functions are treated as the same date operations as
                // DateFunctionProjection.
                return dateFunction(projection.getFunction(), translate(projection.getProjection()));
            }

            @Override
            public Field<?> visit(DisaggregateFormulaProjection projection) {
                return formula(projection.getFormula(), (Map) projection.getParas());
            }

            @Override
            public Field<?> visit(FieldProjection projection) {
                // Passing the projection's type lets typedField attach a dialect data type to the
                // column.
                return typedField(projection.getFieldName(), projection.getType());
            }

            @Override
            public Field<?> visit(ConstantProjection projection) {
                return constant(projection.getValue());
            }

            @Override
            public Field<?> visit(CaseWhenProjection projection) {
                // With options, each (condition, projection) pair becomes WHEN ... THEN in order,
                // so the first matching condition wins. There is no ELSE, so unmatched rows give
                // NULL, and an empty option list gives an inlined NULL.
                if (projection.getOptions() != null) {
                    JooqConditionTranslator conditions = new JooqConditionTranslator(owner, JooqProjectionTranslator.this, from);
                    CaseConditionStep<Object> step = null;
                    for (Pair<com.solberix.api.criterion.condition.Condition, DisaggregateProjection> option : projection.getOptions()) {
                        org.jooq.Condition when = conditions.translate(option.getFirst());
                        Field<Object> then = translate(option.getSecond());
                        // The first pair starts the CASE, and each later pair is appended to it.
                        step = step == null ? DSL.when(when, then) : step.when(when, then);
                    }
                    return step == null ? DSL.inline((Object) null) : step;
                }
                // Without options, the projection is a custom grouping over the inner value.
                return customGroup(translate(projection.getProjection()), projection.getCaseWhen());
            }

            @Override
            public Field<?> visit(WindowProjection projection) {
                return window(projection);
            }

            @Override
            public Field<?> visit(DateFunctionProjection projection) {
                return dateFunction(projection.getFunction(), translate(projection.getProjection()));
            }
        });
    }

    // Package-private so formula's variable fallback can reference plain columns; the result is
    // untyped.
    Field<Object> field(String fieldName) {
        return qualifier == null ? DSL.field(DSL.name(fieldName)) : DSL.field(DSL.name(qualifier, fieldName));
    }

    /**
     * 列按投影的类型取 jOOQ 类型, 使日期, 文本函数按类型生成
     */
    private Field<Object> typedField(String fieldName, com.solberix.constant.Type type) {
        // Without a type, no data type is attached and the column stays untyped.
        if (type == null) {
            return field(fieldName);
        }
        // The dialect maps the engine type through a SimpleField built from the name and type.
        DataType<Object> dataType = (DataType<Object>) owner.getBIDialect().getSqlDataTypeFromField(new SimpleField(fieldName, type));
        return qualifier == null ? DSL.field(DSL.name(fieldName), dataType) : DSL.field(DSL.name(qualifier, fieldName), dataType);
    }

    // A plain java.util.Date is converted to a Timestamp with the same milliseconds, so its time
    // of day is kept. A java.sql.Timestamp or java.sql.Date is inlined unchanged.
    static Field<Object> constant(Object value) {
        if (value instanceof java.util.Date && !(value instanceof java.sql.Timestamp) && !(value instanceof java.sql.Date)) {
            return (Field) DSL.inline(new java.sql.Timestamp(((java.util.Date) value).getTime()));
        }
        return DSL.inline(value);
    }

    // Each aggregate kind maps to an AggFunctionHandler entry with the value as its single
    // argument, except string append and distinct values, which use group_concat directly.
    private Field<?> aggregate(AggregateBasicFunctionProjection projection, Field<?> value) {
        return projection.acceptAggregate(new AggregateFunctionProjectionVisitor<Field<?>>() {
            @Override
            public Field<?> visitSum() {
                return AggFunctionHandler.SUM_AGG.handle(Collections.singletonList(value));
            }

            @Override
            public Field<?> visitMax() {
                return AggFunctionHandler.MAX_AGG.handle(Collections.singletonList(value));
            }

            @Override
            public Field<?> visitMin() {
                return AggFunctionHandler.MIN_AGG.handle(Collections.singletonList(value));
            }

            @Override
            public Field<?> visitCount() {
                // 数常量即数行数
                if (projection.getCondition() == null && projection.getProjection() instanceof ConstantProjection
                        && ((ConstantProjection) projection.getProjection()).getValue() != null) {
                    // A non-null constant with no condition counts every row, so this emits
                    // COUNT(*) rather than handing the handler the constant.
                    return DSL.count();
                }
                return AggFunctionHandler.COUNT_AGG.handle(Collections.singletonList(value));
            }

            @Override
            public Field<?> visitDistinctCount() {
                return AggFunctionHandler.COUNTD_AGG.handle(Collections.singletonList(value));
            }

            @Override
            public Field<?> visitStandardDeviation() {
                return AggFunctionHandler.STDEV_AGG.handle(Collections.singletonList(value));
            }

            @Override
            public Field<?> visitMedian() {
                return AggFunctionHandler.MEDIAN_AGG.handle(Collections.singletonList(value));
            }

            @Override
            public Field<?> visitSumSquare() {
                return AggFunctionHandler.SUM_SQUARE.handle(Collections.singletonList(value));
            }

            @Override
            public Field<?> visitVariance() {
                return AggFunctionHandler.VAR_AGG.handle(Collections.singletonList(value));
            }

            @Override
            public Field<?> visitAvg() {
                return AggFunctionHandler.AVG_AGG.handle(Collections.singletonList(value));
            }

            @Override
            public Field<?> visitStringAppend() {
                return DSL.groupConcat(value);
            }

            @Override
            public Field<?> visitPercentile(double percentile) {
                // The percentile is inlined as the handler's second argument.
                return AggFunctionHandler.PERCENTILE_AGG.handle(Arrays.asList(value, DSL.inline(percentile)));
            }

            @Override
            public Field<?> visitApproximateDistinctCount() {
                return AggFunctionHandler.APPROX_COUNTD_AGG.handle(Collections.singletonList(value));
            }

            @Override
            public Field<?> visitFirst(boolean ignoreNull) {
                return AggFunctionHandler.FIRST_AGG.handle(Collections.singletonList(value));
            }

            @Override
            public Field<?> visitLast(boolean ignoreNull) {
                return AggFunctionHandler.LAST_AGG.handle(Collections.singletonList(value));
            }

            @Override
            public Field<?> visitGrouping() {
                return AggFunctionHandler.GROUPING_AGG.handle(Collections.singletonList(value));
            }

            @Override
            public Field<?> visitDistinctValues() {
                return DSL.groupConcatDistinct(value);
            }
        });
    }

    /**
     * 公式: 参数名取对应的投影, 函数交给同名的函数翻译器
     */
    private Field<?> formula(String formula, Map<String, Projection> paras) {
        // The parameter names are given to the parser as known variable names, so they resolve as
        // variables in the formula.
        FormulaNode node = Expressions.parser(formula, paras.keySet()).parse();
        return node.accept(new FormulaParserVisitor<Field<?>>() {
            @Override
            public Field<?> visit(FunctionNode functionNode) {
                // An unknown function name throws and stops the translation, rather than emitting
                // unknown SQL.
                JooqFunctionHandler handler = JooqFunctionHandlers.get(functionNode.getName());
                if (handler == null) {
                    throw new IllegalArgumentException("Unknown function in formula: " + functionNode.getName());
                }
                List<Field<?>> params = new ArrayList<>();
                // Children are translated first, depth-first, and the handler receives their
                // finished fields in argument order.
                for (int i = 0; i < functionNode.getChildrenSize(); i++) {
                    params.add(functionNode.getChildrenNode(i).accept(this));
                }
                return handler.handle(params);
            }

            @Override
            public Field<?> visit(ConstantNode constantNode) {
                return constant(constantNode.getConstant());
            }

            @Override
            public Field<?> visit(VariableNode variableNode) {
                // A variable resolves to its parameter's projection first, then to NULL if it is
                // the null constant, and otherwise to a column of that name.
                String name = variableNode.getName();
                if (paras.containsKey(name)) {
                    return translate(paras.get(name));
                }
                if (FormulaUtils.isNullConstant(name)) {
                    return DSL.inline((Object) null);
                }
                return field(name);
            }
        });
    }

    /**
     * 日期分组
     */
    static Field<?> dateFunction(BasicDisaggregateFunction function, Field<?> value) {
        // The value is coerced to a date once, and every date branch uses that coerced field.
        Field<java.util.Date> d = date(value);
        switch (function) {
            case YEAR:
                return DSL.year(d);
            case YEAR_OF_DATE:
                return JooqDates.trunc(d, DatePart.YEAR);
            case MONTH:
                return DSL.month(d);
            case DATE:
                return JooqDates.trunc(d, DatePart.DAY);
            case DAY:
                return DSL.day(d);
            case MINUTE:
                return DSL.minute(d);
            case HOUR:
                return DSL.hour(d);
            case SECOND:
                return DSL.second(d);
            case SEASON:
                return DSL.quarter(d);
            case WEEK:
                return DSL.dayOfWeek(d, 1);
            case WEEK_COUNT:
                return DSL.weekConsideringWithFirstDay(d, 1);
            case YEAR_MONTH:
                return JooqDates.trunc(d, DatePart.MONTH);
            case DATE_HOUR:
                return JooqDates.trunc(d, DatePart.HOUR);
            case DATE_HOUR_MINUTE:
                return JooqDates.trunc(d, DatePart.MINUTE);
            case DATE_HOUR_MINUTE_SECOND:
                return JooqDates.trunc(d, DatePart.SECOND);
            case TIMESTAMP:
                // The cast applies to the original value, not to the coerced date.
                return value.cast(SQLDataType.TIMESTAMP);
            case YEAR_SEASON:
                // Truncates to the month, then moves back (month - 1) mod 3 months to reach the
                // first day of the quarter. For August, (8 - 1) mod 3 = 1, so August 1 becomes
                // July 1.
                return DSL.dateAdd(JooqDates.trunc(d, DatePart.MONTH), DSL.month(d).minus(1).mod(3).neg(), DatePart.MONTH);
            case YEAR_WEEKCOUNT:
                // Truncates to the day, then subtracts (dayOfWeek - 1) days; for example, a day
                // numbered 3 goes back 2 days to the day numbered 1.
                return DSL.dateSub(JooqDates.trunc(d, DatePart.DAY), DSL.dayOfWeek(d, 1).minus(1), DatePart.DAY);
            case DAY_IN_YEAR:
                return DSL.extract(d, DatePart.DAY_OF_YEAR);
            case MONTH_DAY:
                // Packs month and day into one number, for example March 14 becomes 3 * 100 + 14 =
                // 314.
                return DSL.month(d).mul(100).add(DSL.day(d));
            default:
                throw new IllegalArgumentException("Unknown date function: " + function);
        }
    }

    /**
     * 自定义分组: 每组的成员或区间对应组名, 其余的值按设置归入其他组或保持原值
     */
    private Field<?> customGroup(Field<Object> value, CustomGroupColumn column) {
        // CASE branches are checked in group order, so a value that fits two groups gets the
        // earlier group's name.
        CaseConditionStep<String> step = null;
        for (CustomGroup group : column.getCustomGroups()) {
            org.jooq.Condition when;
            String name;
            if (group instanceof CustomStringGroup) {
                CustomStringGroup stringGroup = (CustomStringGroup) group;
                name = stringGroup.getGroupName();
                // A null member array becomes an empty IN list.
                when = str(value).in(stringGroup.getMembers() == null ? new String[0] : stringGroup.getMembers());
                if (stringGroup.isContainNull()) {
                    when = when.or(value.isNull());
                }
            } else if (group instanceof CustomNumGroup) {
                CustomNumGroup numGroup = (CustomNumGroup) group;
                name = numGroup.getGroupName();
                Field<Number> number = num(value);
                // 无穷的边界不设限; 空值按负无穷, 只归下界为负无穷的组
                boolean unboundedMin = numGroup.getMin() == Double.NEGATIVE_INFINITY;
                boolean unboundedMax = numGroup.getMax() == Double.POSITIVE_INFINITY;
                // A closed bound uses >= or <= and an open bound uses > or <. For example, min 0
                // closed and max 10 open matches 0 but not 10.
                org.jooq.Condition min = unboundedMin ? DSL.trueCondition()
                        : numGroup.isCloseMin() ? number.ge(num(DSL.inline(numGroup.getMin()))) : number.gt(num(DSL.inline(numGroup.getMin())));
                org.jooq.Condition max = unboundedMax ? DSL.trueCondition()
                        : numGroup.isCloseMax() ? number.le(num(DSL.inline(numGroup.getMax()))) : number.lt(num(DSL.inline(numGroup.getMax())));
                when = min.and(max);
                if (unboundedMin || numGroup.isContainNull()) {
                    when = when.or(value.isNull());
                }
            } else {
                // Groups that are neither string nor number groups are skipped and add no branch.
                continue;
            }
            step = step == null ? DSL.when(when, DSL.inline(name)) : step.when(when, DSL.inline(name));
        }
        // Values in no group take the configured other name if isUserOthers is set, and otherwise
        // keep their own value as text.
        Field<String> other = column.isUserOthers() ? DSL.inline(column.getOtherName()) : str(value);
        // With no usable group, the result is just the other value, with no CASE.
        return step == null ? other : step.otherwise(other);
    }

    /**
     * 开窗: 函数 over (partition by ... order by ... 框架)
     */
    private Field<?> window(WindowProjection projection) {
        // The specification is built once and shared by every window function branch below.
        WindowSpecification specification = specification(projection);
        return projection.getFunction().accept(new WindowFunctionVisitor<Field<?>>() {
            @Override
            public Field<?> visit(AggregateBasicFunction function) {
                Field<?> value = translate(function.getProjection());
                // The aggregate is chosen by aggregateFunction and then given the shared OVER
                // clause.
                return aggregateFunction(function.getFunction(), value).over(specification);
            }

            @Override
            public Field<?> visit(RankFunction function) {
                return function.accept(new RankFunctionVisitor<Field<?>>() {
                    @Override
                    public Field<?> visit(Rank rank) {
                        return DSL.rank().over(specification);
                    }

                    @Override
                    public Field<?> visit(RowNumber rowNumber) {
                        return DSL.rowNumber().over(specification);
                    }

                    @Override
                    public Field<?> visit(DenseRank denseRank) {
                        return DSL.denseRank().over(specification);
                    }

                    @Override
                    public Field<?> visit(PercentRank percentRank) {
                        return DSL.percentRank().over(specification);
                    }

                    @Override
                    public Field<?> visit(TopRank topRank) {
                        // Produces a boolean field that is true where rank() is at most N. Ties
                        // share a rank, so more than N rows can qualify.
                        return DSL.field(DSL.rank().over(specification).le(DSL.inline((int) topRank.getN())));
                    }

                    @Override
                    public Field<?> visit(TopDenseRank topDenseRank) {
                        return DSL.field(DSL.denseRank().over(specification).le(DSL.inline((int) topDenseRank.getN())));
                    }
                });
            }

            @Override
            public Field<?> visit(FetchValueFunction function) {
                // The value is translated once and used by both FIRST_VALUE and LAST_VALUE.
                Field<Object> value = translate(function.getProjection());
                return function.accept(new FetchValueFunctionVisitor<Field<?>>() {
                    @Override
                    public Field<?> visit(FirstValue first) {
                        return DSL.firstValue(value).over(specification);
                    }

                    @Override
                    public Field<?> visit(LastValue last) {
                        return DSL.lastValue(value).over(specification);
                    }
                });
            }

            @Override
            public Field<?> visit(PeriodComputeFunction function) {
                // Period computations throw UnsupportedOperationException here, since there is no
                // SQL expression for them.
                throw new UnsupportedOperationException("Period compute has no sql form: " + function);
            }
        });
    }

    // Approximate distinct count uses the exact COUNT(DISTINCT) in window form. Sum of squares is
    // SUM(x * x), and deviation and variance use the sample variants. Any other function throws
    // IllegalArgumentException.
    private static WindowOverStep<?> aggregateFunction(BasicAggregateFunction function, Field<?> value) {
        switch (function) {
            case SUM:
                return DSL.sum(num(value));
            case MAX:
                return DSL.max(value);
            case MIN:
                return DSL.min(value);
            case AVG:
                return DSL.avg(num(value));
            case COUNT:
                return DSL.count(value);
            case DISTINCT_COUNT:
            case APPROXIMATE_DISTINCT_COUNT:
                return DSL.countDistinct(value);
            case STANDARD_DEVIATION:
                return DSL.stddevSamp(num(value));
            case VARIANCE:
                return DSL.varSamp(num(value));
            case MEDIAN:
                return DSL.median(num(value));
            case SUM_SQUARE:
                return DSL.sum(num(value).mul(num(value)));
            case FIRST:
                return DSL.firstValue(value);
            case LAST:
                return DSL.lastValue(value);
            default:
                throw new IllegalArgumentException("Aggregate function " + function + " has no window form");
        }
    }

    private WindowSpecification specification(WindowProjection projection) {
        List<Field<?>> partition = new ArrayList<>();
        // A null partition list is treated as empty.
        for (Projection p : projection.getPartitionBy() == null ? Collections.<Projection>emptyList() : projection.getPartitionBy()) {
            partition.add(translate(p));
        }
        List<SortField<?>> orders = new ArrayList<>();
        for (Order order : projection.getOrderBy() == null ? Collections.<Order>emptyList() : projection.getOrderBy()) {
            // NO_ORDER entries add no sort key.
            if (order.getType() == OrderType.NO_ORDER) {
                continue;
            }
            Field<Object> field = translate(order.getProjection());
            orders.add(order.getType() == OrderType.DESC ? field.desc() : field.asc());
        }
        org.jooq.WindowSpecificationRowsStep rows;
        // Uses only the clauses present. With neither partition nor order, rows stays null.
        if (partition.isEmpty()) {
            rows = orders.isEmpty() ? null : DSL.orderBy(orders);
        } else {
            rows = orders.isEmpty() ? DSL.partitionBy(partition) : DSL.partitionBy(partition).orderBy(orders);
        }
        Frame frame = projection.getFrame();
        if (frame == null) {
            // With no frame and no clauses, a specification with no partition fields is returned,
            // so the function still gets an OVER clause.
            return rows == null ? DSL.partitionBy(new Field[0]) : rows;
        }
        // The frame is applied on top of the partition and order, using RANGE units when the frame
        // type is RANGE and ROWS otherwise.
        return WindowFrames.apply(rows, frame.type() == FrameUnits.RANGE, frame.start(), frame.end());
    }
}
