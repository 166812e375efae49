/*
 * Rebuilds a projection tree so that the computation stays the same while names change. Every
 * node's alias passes through howToFormatField, field references are renamed through nameMap, and
 * tables inside nested conditions go through howToFormatTable. Each visit formats its children
 * first by calling back into this visitor, then constructs a new node of the same kind around
 * them. Conditions in aggregates and CASE WHEN options go to a ConditionFormatVisitor whose
 * projection callback re-enters this visitor. Window functions are handled by the inner
 * WindowVisitor with the same callback, so renaming reaches every level of nesting.
 */
package com.solberix.selector.optimize.visitor;

import com.solberix.api.criterion.BaseExtendProjections;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.order.OrderImpl;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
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
import com.solberix.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jooq.tools.StringUtils;

/**
 * 对Projection进行格式化，计算的内容不用动，变量重新命名即可
 */
public class ProjectionFormatVisitor implements ExtendProjectionVisitor<Projection> {

    /**
     * Applied to tables referenced inside nested conditions, via ConditionFormatVisitor.
     */
    private Function<Table, Table> howToFormatTable;
    /**
     * Used on aliases only; field names themselves are renamed through nameMap.
     */
    private Function<String, String> howToFormatField;
    /**
     * Maps an original field name to its new name; names missing from it keep their original name.
     */
    private Map<String, String> nameMap;

    public ProjectionFormatVisitor(Function<Table, Table> howToFormatTable, Function<String, String> howToFormatField, Map<String, String> nameMap) {
        this.howToFormatTable = howToFormatTable;
        this.howToFormatField = howToFormatField;
        this.nameMap = nameMap;
    }

    @Override
    public Projection visit(AggregateBasicFunctionProjection projection) {
        // The inner projection is formatted first, and the cast relies on this visitor returning a
        // disaggregate projection for a disaggregate input.
        DisaggregateProjection innerProjection = (DisaggregateProjection) projection.getProjection().accept(this);
        Condition condition = projection.getCondition();
        // A null filter condition stays null, so an unfiltered aggregate is rebuilt unfiltered.
        // The function, type and parameter map are passed through unchanged.
        if (condition != null) {
            // The lambda lets the condition formatter rename projections inside the condition with
            // this same visitor.
            condition = condition.accept(new ConditionFormatVisitor(target -> target.accept(this), howToFormatTable));
        }
        return new AggregateBasicFunctionProjection(projection.getFunction(), innerProjection, projection.getType(), howToFormatField.apply(projection.getAlias()), condition, projection.getParaMap());
    }

    @Override
    public Projection visit(AggregateFormulaProjection projection) {
        Map<String, AggregateProjection> paras = new HashMap<>();
        // Each named parameter is formatted recursively and stored under the same key, so the
        // formula text keeps referring to the same parameter names.
        projection.getParas().forEach((k, v) -> {
            AggregateProjection projection1 = paras.put(k, (AggregateProjection) v.accept(this));
        });
        return BaseProjections.aggFormula(projection.getFormula(), paras, howToFormatField.apply(projection.getAlias()), projection.getType());
    }

    @Override
    public Projection visit(DisaggregateBasicFunctionProjection projection) {
        DisaggregateProjection innerProjection = (DisaggregateProjection) projection.getProjection().accept(this);
        return new DisaggregateBasicFunctionProjection(projection.getFunction(), innerProjection, projection.getType(), howToFormatField.apply(projection.getAlias()));
    }

    @Override
    public Projection visit(DisaggregateFormulaProjection projection) {
        Map<String, DisaggregateProjection> paras = new HashMap<>();
        projection.getParas().forEach((k, v) -> {
            DisaggregateProjection projection1 = paras.put(k, (DisaggregateProjection) v.accept(this));
        });
        return BaseProjections.calculate(projection.getFormula(), paras, howToFormatField.apply(projection.getAlias()), projection.getType());
    }

    @Override
    public Projection visit(FieldProjection projection) {
        // With nameMap {amount -> t1_amount}, a field amount becomes t1_amount. If amount is
        // absent or mapped to an empty string, jOOQ's StringUtils.isEmpty sees null or empty and
        // the original name is kept.
        String newName = nameMap.get(projection.getFieldName());
        newName = StringUtils.isEmpty(newName) ? projection.getFieldName() : newName;
        return BaseProjections.field(newName, projection.getType(), howToFormatField.apply(projection.getAlias()));
    }

    @Override
    public Projection visit(ConstantProjection projection) {
        // Constants keep their value and type; only the alias is formatted.
        return BaseProjections.constant(projection.getValue(), projection.getType(), howToFormatField.apply(projection.getAlias()));
    }

    @Override
    public Projection visit(CaseWhenProjection projection) {
        // A CASE with a non-empty option list is rebuilt option by option. Each condition is
        // formatted with a ConditionFormatVisitor and each result projection with this visitor,
        // and a null condition stays null. With no options, the other form is rebuilt from its
        // formatted inner projection and the unchanged getCaseWhen value.
        if (projection.getOptions() != null && projection.getOptions().size() > 0) {
            List<Pair<Condition, DisaggregateProjection>> options = projection.getOptions().stream().map(option ->
                    new Pair<>(option.getFirst() == null ? null : option.getFirst().accept(new ConditionFormatVisitor(target -> target.accept(this), howToFormatTable)),
                            (DisaggregateProjection) option.getSecond().accept(this))).collect(Collectors.toList());
            return BaseProjections.caseWhen(options, projection.getType(), howToFormatField.apply(projection.getAlias()));
        } else {
            DisaggregateProjection innerProjection = (DisaggregateProjection) projection.getProjection().accept(this);
            return BaseProjections.caseWhen(innerProjection, projection.getCaseWhen(), howToFormatField.apply(projection.getAlias()));
        }
    }

    @Override
    public Projection visit(WindowProjection projection) {
        // The window function is rebuilt by WindowVisitor, whose callback formats any projection
        // the function carries with this visitor.
        WindowFunction windowFunction = projection.getFunction().accept(new WindowVisitor(target -> target.accept(this)));
        // Partition keys are formatted in order; the list is streamed directly, so it must not be
        // null.
        List<Projection> partitionBy = projection.getPartitionBy().stream().map(disaggregateProjection -> disaggregateProjection.accept(this)).collect(Collectors.toList());
        List<Order> orderBy = projection.getOrderBy();
        // A null or empty order list is passed through untouched. Otherwise each order is rebuilt
        // around its formatted projection with the same sort type. The frame is reused as is.
        if (CollectionUtils.isNotEmpty(orderBy)) {
            orderBy = orderBy.stream().map(order -> new OrderImpl(order.getProjection().accept(this), order.getType())).collect(Collectors.toList());
        }
        return BaseExtendProjections.window(windowFunction, partitionBy, orderBy, projection.getFrame(), projection.getType(), howToFormatField.apply(projection.getAlias()));
    }

    @Override
    public Projection visit(DateFunctionProjection projection) {
        // The date function and type are kept; only the wrapped projection and the alias change.
        Projection innerProjection = projection.getProjection().accept(this);
        return new DateFunctionProjection(projection.getFunction(), innerProjection, projection.getType(), howToFormatField.apply(projection.getAlias()));
    }

    /**
     * Rebuilds a window function with its projection argument formatted by howToFormat, which
     * visit(WindowProjection) supplies as a call back into the outer visitor.
     */
    class WindowVisitor implements WindowFunctionVisitor<WindowFunction>, FetchValueFunctionVisitor<WindowFunction>, RankFunctionVisitor<WindowFunction> {

        private Function<Projection, Projection> howToFormat;

        public WindowVisitor(Function<Projection, Projection> howToFormat) {
            this.howToFormat = howToFormat;
        }

        @Override
        public WindowFunction visit(AggregateBasicFunction function) {
            return new AggregateBasicFunction(function.getFunction(), howToFormat.apply(function.getProjection()));
        }

        @Override
        public WindowFunction visit(RankFunction function) {
            // This cast, like the one in the fetch-value overload, selects the sub-visitor
            // overload of accept, so the concrete function type decides which visit below runs.
            return function.accept((RankFunctionVisitor<WindowFunction>) this);
        }

        @Override
        public WindowFunction visit(FetchValueFunction function) {
            return function.accept((FetchValueFunctionVisitor<WindowFunction>) this);
        }

        @Override
        public WindowFunction visit(PeriodComputeFunction function) {
            // Only the argument projection is formatted; compute mode, period time level and date
            // group info are passed through unchanged.
            return new PeriodComputeFunction(howToFormat.apply(function.getProjection()), function.getComputeMode(), function.getPeriodTimeLevel(), function.getDateGroupInfo());
        }

        @Override
        public WindowFunction visit(FirstValue function) {
            return new FirstValue(howToFormat.apply(function.getProjection()));
        }

        @Override
        public WindowFunction visit(LastValue function) {
            return new LastValue(howToFormat.apply(function.getProjection()));
        }

        @Override
        public WindowFunction visit(Rank function) {
            // Rank-style functions are returned as the same instance, without rebuilding.
            return function;
        }

        @Override
        public WindowFunction visit(RowNumber function) {
            return function;
        }

        @Override
        public WindowFunction visit(DenseRank function) {
            return function;
        }

        @Override
        public WindowFunction visit(PercentRank function) {
            return function;
        }

        @Override
        public WindowFunction visit(TopRank function) {
            return function;
        }

        @Override
        public WindowFunction visit(TopDenseRank function) {
            return function;
        }
    }
}
