/*
 * Walks the dimension trees of a selector node and sorts every define, define source and aggregate
 * it finds into one CalculatorDispatcher, which parse returns. parse runs the inherited doParse
 * and doDispatcher steps, which call back into dispatcherDimension for plain dimensions and
 * dispatcherSummary for aggregates. Plain dimensions only register defines as group tables and
 * define sources as group source tables. Each aggregate becomes a basic summary, a summary table
 * on a define, or a complex summary table. The choice depends on whether defines sit under it,
 * whether an aggregate filter wraps them, and whether several defines share one position.
 */
package com.solberix.selector.translator.node.def.parse;

import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.visitor.ConditionDimensionVisitor;
import com.solberix.selector.helper.visitor.DefaultHandleDimensionVisitor;
import com.solberix.selector.helper.visitor.WindowFunctionDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.AbstractDispatcherParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 这个类专门用于创建calculator的解析,不能用于其他类型
 */
public class CalculatorDispatcherParser extends AbstractDispatcherParser {

    /**
     * Collector shared by both visitors below; it is built for the same selector node as the
     * parser and is the object parse hands back.
     */
    private final CalculatorDispatcher dispatcher;

    public CalculatorDispatcherParser(SelectorNode selectorNode) {
        super(selectorNode);
        this.dispatcher = new CalculatorDispatcher(selectorNode);
    }

    /**
     * Parsing runs before dispatching so the dispatcher is filled in before it is returned; a
     * second call runs both steps again on the same dispatcher.
     */
    public CalculatorDispatcher parse() {
        doParse();
        doDispatcher();
        return dispatcher;
    }

    /**
     * Only registers tables: defines become group tables and define sources become group source
     * tables. They are found by descending through formula parameters and the inner dimension of
     * case-when and function-field wrappers; every other kind falls to defaultHandle, which does
     * nothing here.
     */
    @Override
    protected void dispatcherDimension(Dimension dimension) {
        dimension.accept(new DefaultHandleDimensionVisitor<Object>() {

            @Override
            public Void visit(DefineDimension dimension) {
                dispatcher.addGroupTable(dimension);
                return null;
            }

            @Override
            public Void visit(FormulaDimension dimension) {
                dimension.getParas().values().forEach(child -> child.accept(this));
                return null;
            }

            @Override
            public Void visit(CaseWhenDimension dimension) {
                dimension.getDimension().accept(this);
                return null;
            }

            @Override
            public Void visit(FunctionFieldDimension dimension) {
                dimension.getDimension().accept(this);
                return null;
            }

            @Override
            public Object visit(DefineSourceDimension dimension) {
                dispatcher.addGroupSourceTable(dimension);
                return null;
            }

            @Override
            protected Object defaultHandle(Dimension dimension) {
                return null;
            }
        });
    }

    /**
     * Classifies one aggregate by walking its tree with a fresh visitor, and every registration is
     * made against this outer agg, not the nested node being visited. Nested aggregates reached
     * through aggregate formulas or window parts go to a new call, so they are classified on their
     * own with a new filter flag.
     */
    @NotNull
    @Override
    protected void dispatcherSummary(AggDimension agg) {
        agg.accept(new ExtendDimensionVisitor<Void>() {
            // Becomes true once any AggDimension with a condition is visited and stays true for
            // the rest of this visitor's walk, so every define met afterwards is treated as a
            // column.
            private boolean hasAggFilter = false;

            private void setHasAggFilter() {
                this.hasAggFilter = true;
            }


            // A leaf dimension with no define below it makes the aggregate a plain basic summary.
            @Override
            public Void visit(AllValueDimension dimension) {
                dispatcher.addBasicSummary(agg);
                return null;
            }

            @Override
            public Void visit(TotalDimension dimension) {
                dispatcher.addBasicSummary(agg);
                return null;
            }

            @Override
            public Void visit(RankDimension dimension) {
                dispatcher.addBasicSummary(agg);
                return null;
            }

            @Override
            public Void visit(FieldDimension dimension) {
                dispatcher.addBasicSummary(agg);
                return null;
            }

            @Override
            public Void visit(ConstantDimension dimension) {
                dispatcher.addBasicSummary(agg);
                return null;
            }

            /**
             * 判断这个define是作为独立的column单独存在，还是作为独立的计算栏存在
             * 这里的hasAggFilter说的是这个define的外面套了aggFilter
             * 前提aggDimension，往里找，找到的第一个define
             *
             * 但是这个地方有一个问题是，如果是针对这个表的过滤也会导致这个表算法改变
             */
            @Override
            public Void visit(DefineDimension dimension) {
                // A define counts as a column when a filter wraps it or it is itself marked as a
                // column. Then it is grouped like an ordinary column and the aggregate stays
                // basic; otherwise the aggregate is computed as a summary table over that define.
                if (isColumn(dimension)) {
                    dispatcher.addGroupTable(dimension);
                    dispatcher.addBasicSummary(agg);
                } else {
                    dispatcher.addSummaryTable(agg, dimension);
                }
                return null;
            }

            /**
             * 如果当前层上面有过滤aggDimension、或者define是列(withGroup)使用在groupby中了，就不该作为剥洋葱使用
             *
             * @param dimension 当前底层再往上一层的需要判断是否剥那一个洋葱的维度
             * @return 是否
             */
            private boolean isColumn(DefineDimension dimension) {
                return hasAggFilter || dimension.isColumn();
            }

            @Override
            public Void visit(FormulaDimension dimension) {
                // Every parameter of an aggregate formula is cast to AggDimension, so a
                // non-aggregate parameter makes the cast fail; each one is classified separately.
                if (dimension.isAggregate()) {
                    dimension.getParas().values().forEach(dim -> dispatcherSummary((AggDimension) dim));
                } else {
                    // With no define or define source anywhere under the formula, the aggregate is
                    // a basic summary.
                    if (!DefineHelper.hasDefineDimension(dimension) && !DefineHelper.hasDefineSourceDimension(dimension)) {
                        //如果一个innerMeasure下面什么都没有，普通的构建group图
                        dispatcher.addBasicSummary(agg);
                    } else {
                        // A formula made only of defines passes through to them only when no
                        // aggregate filter was seen; a filter sends it to the mixed branch below.
                        if (DefineHelper.isAllDefineFormula(dimension) && !hasAggFilter) {
                            //如果innerMeasure只有define，往下穿透
                            List<DefineDimension> defineDimensions = DefineHelper.getDefine(dimension);
                            // A single define needs no position check.
                            if (defineDimensions.size() == 1) {
                                defineDimensions.forEach(d -> dispatcher.addSummaryTable(agg, d));
                            } else {
                                // Each define is turned into its fixed bean and compared with the
                                // first. For example, if defines A and B sit at the same position,
                                // both become ordinary summary tables of the aggregate; if B's
                                // position differs, both are added as complex summary tables.
                                List<DefineFixedBean> list = defineDimensions.stream().map(dispatcher::getDefineFixedBean).collect(Collectors.toList());
                                if (list.stream().allMatch(e -> dispatcher.samePosition(e, list.get(0)))) {
                                    defineDimensions.forEach(d -> dispatcher.addSummaryTable(agg, d));
                                } else {
                                    defineDimensions.forEach(d -> dispatcher.addComplexSummaryTable(agg, d));
                                }
                            }
                        } else {
                            //如果拆多个来看
                            DefineHelper.getDefine(dimension).forEach(dispatcher::addGroupTable);
                            DefineHelper.getDefineSource(dimension).forEach(dispatcher::addGroupSourceTable);
                            // Once the defines and sources are registered as group tables, the
                            // aggregate itself is kept as a basic summary.
                            dispatcher.addBasicSummary(agg);
                        }
                    }
                }
                return null;
            }

            // Case-when, function-field and table-calculation wrappers are transparent here: only
            // their inner dimension is visited.
            @Override
            public Void visit(CaseWhenDimension dimension) {

                dimension.getDimension().accept(this);
                return null;
            }

            @Override
            public Void visit(ConditionDimension dimension) {
                // A condition reached directly inside the aggregate tree is not supported and
                // aborts with UnsupportedOperationException; conditions are only read through an
                // aggregate's filter.
                throw new UnsupportedOperationException();
            }

            @Override
            public Void visit(FunctionFieldDimension dimension) {
                dimension.getDimension().accept(this);
                return null;
            }

            @Override
            public Void visit(AggDimension dimension) {
                // The flag is set before descending, so a define under this filtered aggregate is
                // seen as a column. The dimensions collected from the filter by
                // ConditionDimensionVisitor are registered through dispatcherDimension as group or
                // group source tables, not as summaries.
                if (dimension.getCondition() != null) {
                    setHasAggFilter();
                    dimension.getCondition().accept(new ConditionDimensionVisitor())
                            .forEach(CalculatorDispatcherParser.this::dispatcherDimension);
                }
                dimension.getDimension().accept(this);
                return null;
            }

            @Override
            public Void visit(TabCalDimension dimension) {
                dimension.getDimension().accept(this);
                return null;
            }

            @Override
            public Void visit(WindowDimension dimension) {
                // Without defines or define sources the window aggregate is basic. Otherwise its
                // function arguments, partition-by dimensions and order-by dimensions are each
                // examined, with a null partition or order list treated as empty.
                if (!DefineHelper.hasDefineDimension(dimension) && !DefineHelper.hasDefineSourceDimension(dimension)) {
                    dispatcher.addBasicSummary(agg);
                } else {
                    dimension.getFunction().accept(new WindowFunctionDimensionVisitor())
                             .forEach(d -> visitorWindowInner(agg, d));
                    Optional.ofNullable(dimension.getPartitionBy()).orElse(new ArrayList<>())
                            .forEach(d -> visitorWindowInner(agg, d));
                    Optional.ofNullable(dimension.getOrderBy()).orElse(new ArrayList<>())
                            .forEach(order -> visitorWindowInner(agg, order.getDimension()));
                }
                return null;
            }

            @Override
            public Void visit(DefineSourceDimension dimension) {
                dispatcher.addGroupSourceTable(dimension);
                return null;
            }

            // Aggregates inside a window are classified by a separate dispatcherSummary call.
            // Other parts only contribute their defines and define sources as group tables, so the
            // window aggregate itself is not registered on this path.
            private void visitorWindowInner(AggDimension agg, Dimension inner) {
                if (inner instanceof AggDimension) {
                    dispatcherSummary((AggDimension) inner);
                } else {
                    DefineHelper.getDefine(inner).forEach(dispatcher::addGroupTable);
                    DefineHelper.getDefineSource(inner).forEach(dispatcher::addGroupSourceTable);
                }
            }

        });
    }
}
