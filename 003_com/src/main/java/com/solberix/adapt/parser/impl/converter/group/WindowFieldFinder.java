/*
 * Collects the projections that a window projection depends on. A caller asks through find, which
 * accepts only projections that the isWindow check approves and returns an empty list for the
 * rest. Inside a window, partition-by projections are taken as they are. Order-by projections and
 * a fetch-value target are walked down to FieldProjection leaves. Aggregates and constants give
 * nothing. Results are joined lists, and duplicates are kept.
 */
package com.solberix.adapt.parser.impl.converter.group;

import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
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
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;
import com.solberix.selector.optimize.visitor.DefaultFalseProjectionVisitor;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * @Description : 查找计算窗函数中的所有字段
 */
public class WindowFieldFinder implements ExtendProjectionVisitor<List<Projection>> {

    /**
     * Overridden to answer true for WindowProjection. Every other projection kind gets the base
     * visitor's answer.
     */
    private final DefaultFalseProjectionVisitor isWindow = new DefaultFalseProjectionVisitor() {
        @Override
        public Boolean visit(WindowProjection projection) {
            return true;
        }
    };

    /**
     * 找到这个投影中相关联的所有Field
     */
    public List<Projection> find(Projection projection) {
        // Fetch-value projections also go back through find, so they contribute
        // fields only when this check accepts them.
        if (projection.accept(isWindow)) {
            // Only this path calls the visitor methods below for a top-level projection.
            return projection.accept(this);
        }
        return Collections.emptyList();
    }

    /**
     * 判断投影是否是PolarsWindow特有投影
     */
    public boolean isWindow(Projection projection) {
        return projection.accept(isWindow);
    }


    @Override
    public List<Projection> visit(WindowProjection windowProjection) {

        final List<Projection> findResult = new ArrayList<>();
        List<Projection> partitionBy = windowProjection.getPartitionBy();
        if (CollectionUtils.isNotEmpty(partitionBy)) {
            // Partition-by entries are added without being visited, so a non-field partition
            // expression appears as it is rather than as its fields.
            findResult.addAll(partitionBy);
        }

        WindowFunction function = windowProjection.getFunction();

        if (function != null) {
            // Aggregate, rank and period-compute functions add no fields. Only a fetch-value
            // function's target can add any.
            function.accept(new WindowFunctionVisitor<Void>() {
                @Override
                public Void visit(AggregateBasicFunction aggregateBasicFunction) {
                    return null;
                }

                @Override
                public Void visit(RankFunction rankFunction) {
                    return null;
                }

                @Override
                public Void visit(FetchValueFunction fetchValueFunction) {
                    findResult.addAll(find(fetchValueFunction.getProjection()));
                    return null;
                }

                @Override
                public Void visit(PeriodComputeFunction periodComputeFunction) {
                    return null;
                }
            });

        }

        List<Order> orderBy = windowProjection.getOrderBy();
        if (CollectionUtils.isNotEmpty(orderBy)) {
            // Order-by projections are visited with this finder directly, without the isWindow
            // check. For example, ordering by a date function of orderDate adds the orderDate
            // field.
            orderBy.forEach(item -> findResult.addAll(item.getProjection().accept(this)));
        }
        return findResult;
    }

    @Override
    public List<Projection> visit(DateFunctionProjection dateFunctionProjection) {
        return dateFunctionProjection.getProjection().accept(this);
    }

    /**
     * Aggregate projections and aggregate formulas add no fields, so a window that only aggregates
     * can yield just its partition columns.
     */
    @Override
    public List<Projection> visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
        return Collections.emptyList();
    }

    @Override
    public List<Projection> visit(AggregateFormulaProjection aggregateFormulaProjection) {
        return Collections.emptyList();
    }

    @Override
    public List<Projection> visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
        // Date functions, basic disaggregate functions and case-when each recurse into their one
        // inner projection.
        return disaggregateBasicFunctionProjection.getProjection().accept(this);
    }

    @Override
    public List<Projection> visit(DisaggregateFormulaProjection disaggregateFormulaProjection) {
        // Fields from all parameters are joined in the map's iteration order. A null parameter map
        // gives an empty list.
        Map<String, DisaggregateProjection> paras = disaggregateFormulaProjection.getParas();
        List<Projection> result = new ArrayList<>();
        if (paras != null) {
            paras.values().forEach(disaggregateProjection ->
                    result.addAll(disaggregateProjection.accept(this)));
        }
        return result;
    }

    @Override
    public List<Projection> visit(FieldProjection fieldProjection) {
        // A field is the leaf of the walk and returns a one-element list holding itself.
        return CollectionUtils.list(fieldProjection);
    }

    @Override
    public List<Projection> visit(ConstantProjection constantProjection) {
        return Collections.emptyList();
    }

    @Override
    public List<Projection> visit(CaseWhenProjection caseWhenProjection) {
        return caseWhenProjection.getProjection().accept(this);
    }
}
