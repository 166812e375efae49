/*
 * Rewrites a HyperCriteria so that each summary becomes the extra summaries its
 * ExpandSummaryStragery asks for, followed by the strategy's origin summary. Orders are pointed at
 * origin summaries, and so are header and table-calculation conditions when a hyper filter
 * applies. The index of each origin in the expanded list is stored in offset, and the dimension
 * count in dimensionSize, so that a subclass's operate can wrap the result computed for the
 * expanded criteria. The instance is stateful: expand must run before operate on the same object,
 * and a later expand call overwrites both fields.
 */
package com.solberix.direct.impl.hyper.procedure.expand;

import com.solberix.direct.impl.hyper.procedure.expand.strategy.ExpandSummaryStragery;
import com.solberix.direct.impl.hyper.procedure.expand.strategy.ExpandSummaryStrategyVisitor;
import com.solberix.direct.impl.hyper.procedure.filter.strategy.EmptyHyperFilterProcessor;
import com.solberix.direct.impl.hyper.procedure.filter.strategy.HyperFilterStrategyManager;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.condition.HyperConditionFactory;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.condition.HyperDimensionCondition;
import com.solberix.selector.api.hyper.condition.HyperMeasureCondition;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.order.HyperOrders;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;
import com.solberix.selector.impl.criteria.order.DimensionCustomHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionGistHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionMeasureHyperOrder;
import com.solberix.selector.impl.criteria.order.HyperOrderVisitor;
import com.solberix.selector.impl.criteria.order.MeasureHyperOrder;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 主要解决条件里面涉及到指标过滤的时候需要扩展数据
 */
public abstract class AbstractExpandSummaryProcessor<R> implements ExpandSummaryProcessor<R> {
    /**
     * offset[i] is the index, in the expanded summary list, of the origin for the i-th original
     * summary; expand fills it.
     */
    protected int[] offset;
    /**
     * Number of dimensions in the last criteria passed to expand.
     */
    protected int dimensionSize;
    private Map<HyperSummary, HyperSummary> summaryMap = new HashMap<>();


    @Override
    public HyperCriteria expand(HyperCriteria crt) {
        // dimensionSize comes from the input criteria; the builder below changes summaries,
        // conditions and orders but is not given new dimensions.
        dimensionSize = crt.getDimensions().size();
        List<HyperSummary> summaries = expandHyperSummary(crt);
        List<HyperOrder> orders = expandHyperOrder(crt);
        // The filters stay as they are unless a non-empty hyper filter strategy applies to this
        // criteria.
        List<HyperCondition> headerFilters = crt.getFilterContext().getHeaderFilters();
        List<HyperCondition> tableCalFilters = crt.getFilterContext().getTableCalFilters();
        if (hasHyperFilter(crt)) {
            headerFilters = expandCondition(headerFilters);
            tableCalFilters = expandCondition(tableCalFilters);
        }
        return new HyperCriteriaBuilder(crt)
                .setSummaries(summaries)
                .setHeaderConditions(headerFilters)
                .setTableCalConditions(tableCalFilters)
                .setOrders(orders)
                .build();
    }

    /**
     * True when the strategy manager picks anything other than EmptyHyperFilterProcessor for this
     * criteria.
     */
    private boolean hasHyperFilter(HyperCriteria crt) {
        return !(HyperFilterStrategyManager.getHyperFilterStrategy(crt) instanceof EmptyHyperFilterProcessor);

    }

    /**
     * Dimension, gist and custom orders pass through unchanged; measure orders, and the gist
     * summary of dimension-measure orders, are remapped to origin summaries through
     * getHyperSummary. Null or empty orders give a new empty list.
     */
    private List<HyperOrder> expandHyperOrder(HyperCriteria crt) {
        List<HyperOrder> orders = crt.getOrders();
        if (CollectionUtils.isEmpty(orders)) {
            return new ArrayList<>();
        }
        return orders.stream()
                .map(order -> order.accept(new HyperOrderVisitor<HyperOrder>() {
                    @Override
                    public HyperOrder visit(DimensionGistHyperOrder order) {
                        return order;
                    }

                    @Override
                    public HyperOrder visit(DimensionHyperOrder order) {
                        return order;
                    }

                    @Override
                    public HyperOrder visit(MeasureHyperOrder order) {
                        HyperSummary summary = getHyperSummary(order.getSummary());
                        return HyperOrders.order(summary, order.getType());
                    }

                    @Override
                    public HyperOrder visit(DimensionMeasureHyperOrder order) {

                        HyperSummary summary = getHyperSummary(order.getGist());
                        return HyperOrders.order(order.getBasic(), order.getType(), summary);
                    }

                    @Override
                    public HyperOrder visit(DimensionCustomHyperOrder order) {
                        return order;
                    }
                })).collect(Collectors.toList());
    }

    /**
     * Returns only the origin of a freshly built strategy for the summary; the extra summaries
     * from expand() are not collected here.
     */
    private HyperSummary getHyperSummary(HyperSummary summary) {
        ExpandSummaryStragery strategy = summary.accept(new ExpandSummaryStrategyVisitor());
        return strategy.getOrigin();
    }

    /**
     * For each summary, appends the strategy's expanded summaries and then its origin, and records
     * the origin's index. Example: summaries [A, B], where A expands into two extras and B into
     * none, give [a1, a2, A', B'] and offset [2, 3].
     */
    private List<HyperSummary> expandHyperSummary(HyperCriteria crt) {
        List<HyperSummary> summaries = crt.getSummaries();
        // offset is sized before the empty check, so an empty summary list leaves a zero-length
        // array.
        offset = new int[summaries.size()];
        if (CollectionUtils.isEmpty(summaries)) {
            return new ArrayList<>();
        }
        //扩展过后的指标
        List<HyperSummary> newSummaries = new ArrayList<>();
        for (int i = 0; i < summaries.size(); i++) {
            ExpandSummaryStragery strategy = summaries.get(i).accept(new ExpandSummaryStrategyVisitor());
            newSummaries.addAll(strategy.expand());
            HyperSummary origin = strategy.getOrigin();
            newSummaries.add(origin);
            summaryMap.put(summaries.get(i), origin);
            // The origin was just appended, so its index is the current size minus one.
            offset[i] = newSummaries.size() - 1;
        }
        return newSummaries;

    }

    /**
     * Rewrites each condition so that any summary it refers to is replaced by its origin; plain
     * dimension conditions are kept as they are. Null or empty input gives a new empty list.
     */
    private List<HyperCondition> expandCondition(List<HyperCondition> hyperConditions) {
        if (CollectionUtils.isEmpty(hyperConditions)) {
            return new ArrayList<>();
        }
        return hyperConditions.stream()
                .map(measureCondition -> measureCondition.accept(new HyperConditionVisitor<HyperCondition>() {
                    @Override
                    public HyperCondition visit(HyperBaseDimensionCondition condition) {
                        return condition;
                    }

                    @Override
                    public HyperCondition visit(HyperBaseDimensionRelySummaryCondition condition) {
                        HyperSummary summary = getHyperSummary(condition.getHyperSummary());
                        return HyperConditionFactory.dimensionRelySummary(condition.getDimensions(),
                                summary, condition.getCondition());
                    }

                    @Override
                    public HyperCondition visit(HyperBaseDimensionFormulaCondition condition) {
                        // Each formula parameter is remapped to its origin summary; the keys come
                        // from a map, so they are distinct and the merge function is never called.
                        Map<String, HyperSummary> param = condition.getParam().entrySet().stream()
                                .collect(Collectors.toMap(Map.Entry::getKey,
                                        entry -> getHyperSummary(entry.getValue()), (k, v) -> v));
                        return HyperConditionFactory.formula(condition.getDimensions(),
                                condition.getFormula(), param, condition.getCondition());
                    }

                    @Override
                    public HyperCondition visit(HyperBaseMeasureCondition condition) {

                        HyperSummary summary = getHyperSummary(condition.getHyperSummary());
                        return HyperConditionFactory.summary(summary, condition.getCondition());
                    }

                    @Override
                    public HyperCondition visit(HyperDimensionCombinedCondition condition) {
                        // Children are rewritten with this same visitor, which recurses through
                        // nested combinations; each result is cast back to
                        // HyperDimensionCondition, so a child rewritten to another type would
                        // throw ClassCastException.
                        List<HyperDimensionCondition> hyperConditions
                                = condition.getHyperConditions().stream()
                                .map(para -> para.accept(this))
                                .map(c -> (HyperDimensionCondition) c)
                                .collect(Collectors.toList());
                        return new HyperDimensionCombinedCondition(condition.isAnd(), hyperConditions);
                    }

                    @Override
                    public HyperCondition visit(HyperMeasureCombinedCondition condition) {
                        // Same recursion as in the dimension case, but each rewritten child is
                        // cast to HyperMeasureCondition.
                        List<HyperMeasureCondition> hyperConditions
                                = condition.getHyperConditions().stream()
                                .map(para -> para.accept(this))
                                .map(c -> (HyperMeasureCondition) c)
                                .collect(Collectors.toList());
                        return new HyperMeasureCombinedCondition(condition.isAnd(), hyperConditions);
                    }
                }))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
}
