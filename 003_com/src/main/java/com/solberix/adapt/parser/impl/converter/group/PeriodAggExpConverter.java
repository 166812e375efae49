/*
 * Builds the Polars aggregate calls for a period-cumulative window projection. The projection must
 * wrap a PeriodComputeFunction whose target is an AggregateBasicFunctionProjection. The method
 * reads the aggregate function, the period and the argument expression from that target through
 * helper visitors. An optional condition becomes a filter on each call. The result is recorded in
 * the parser context's projection cache under the window's null-safe alias.
 */
package com.solberix.adapt.parser.impl.converter.group;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.AggregateFunction;
import com.lorbenex.polars.api.relation.expresion.AggregatePeriod;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.adapt.parser.impl.converter.group.period.AggregatePeriodHelper;
import com.solberix.adapt.parser.impl.converter.group.period.PeriodAggProjectionVisitor;
import com.solberix.adapt.parser.impl.converter.group.period.PeriodDateExtractor;
import com.solberix.adapt.parser.impl.converter.group.period.PolarsAggregateFunctionProjectionVisitor;
import com.solberix.adapt.parser.impl.converter.select.field.ExpConverter;
import com.solberix.adapt.parser.impl.converter.select.field.IProjectionCache;
import com.solberix.adapt.parser.impl.converter.where.WhereConverter;
import com.solberix.adapt.parser.impl.utils.FunctionToPolars;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.window.function.period.ComputeMode;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.period.PeriodTimeLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * 周期累计的聚合函数部分（SUM，MAX，...）转化为Polars聚合函数
 */
public class PeriodAggExpConverter {

    private ExpConverter expConverter;
    private RelationBuilder builder;
    private ParserContext parserContext;
    private PeriodDateExtractor periodDateExtractor;
    /**
     * This is taken from the parser context once, at construction, and is written to after each
     * conversion.
     */
    private IProjectionCache projectionCache;


    public PeriodAggExpConverter(ExpConverter expConverter,
                                 RelationBuilder builder,
                                 ParserContext parserContext,
                                 PeriodDateExtractor periodDateExtractor) {
        this.expConverter = expConverter;
        this.builder = builder;
        this.parserContext = parserContext;
        this.periodDateExtractor = periodDateExtractor;
        this.projectionCache = parserContext.getProjectionCache();
    }


    /**
     * Returns one node, or two in period-increment mode. In increment mode the list holds the
     * current-period aggregate first and the period aggregate second.
     */
    public List<PolarsExpNode> convertPeriodAggCall(WindowProjection windowProjection) {
        List<PolarsExpNode> aggCalls = new ArrayList<>();
        // Both casts throw ClassCastException when the window function or its projection is of
        // another kind.
        PeriodComputeFunction periodComputeFunction = (PeriodComputeFunction) windowProjection.getFunction();
        AggregateBasicFunctionProjection aggprojection = (AggregateBasicFunctionProjection) periodComputeFunction.getProjection();
        Condition condition = aggprojection.getCondition();
        ComputeMode computeMode = periodComputeFunction.getComputeMode();
        PeriodTimeLevel periodTimeLevel = periodComputeFunction.getPeriodTimeLevel();

        String nullSafeAlias = parserContext.nullSafeAlias(windowProjection.getAlias());
        AggregateFunction aggregateFunction = aggprojection.acceptAggregate(new PolarsAggregateFunctionProjectionVisitor());
        AggregatePeriod period = periodDateExtractor.getAggregatePeriod(FunctionToPolars.convert(computeMode), FunctionToPolars.convert(periodTimeLevel));
        PolarsExpNode polarsExpNode = aggprojection.accept(new PeriodAggProjectionVisitor(expConverter));
        RowExpression arg = polarsExpNode.getExpression();
        // This WhereConverter gets a newly created ParserContext rather than the instance's
        // context, though it shares the builder.
        WhereConverter whereConverter = new WhereConverter(new ParserContext(), builder);
        // Without a condition, the overloads below that take no filter expression are used.
        RowExpression conditionExp = condition != null ? (condition).accept(whereConverter) : null;

        // Increment mode adds an extra aggregate under AggregatePeriod.NONE and a derived alias.
        // That value is the current-period aggregate, which a later period-difference step uses.
        if (AggregatePeriodHelper.isPeriodIncrement(FunctionToPolars.convert(computeMode))) {
            // 获取周期累计的本周期聚合别名，供周期差值运算使用
            String periodAggCurrentAlias = periodDateExtractor.getGetPeriodAggCurrentAlias(nullSafeAlias);
            AggregateCall call = conditionExp != null ? builder.aggregateCall(aggregateFunction, AggregatePeriod.NONE, arg, conditionExp, periodAggCurrentAlias) :
                    builder.aggregateCall(aggregateFunction, AggregatePeriod.NONE, arg, periodAggCurrentAlias);
            aggCalls.add(PolarsExpNode.createAgg(call, periodAggCurrentAlias));
        }

        // This call uses the resolved period and the window's own null-safe alias, whatever the
        // mode.
        AggregateCall call = conditionExp != null ? builder.aggregateCall(aggregateFunction, period, arg, conditionExp, nullSafeAlias) :
                builder.aggregateCall(aggregateFunction, period, arg, nullSafeAlias);
        aggCalls.add(PolarsExpNode.createAgg(call, nullSafeAlias));
        // Maps the window projection to its alias, so later lookups of this projection can resolve
        // it to the aggregated column.
        projectionCache.updateProjectMap(windowProjection, nullSafeAlias);
        return aggCalls;
    }


}
