/*
 * Gathers from a SelectorNode the dimensions and aggregate summaries that a query needs, then
 * hands each one to subclass hooks. Group dimensions are read first, then every dimension that the
 * earlier, base and sub-query filters refer to. After that come the aggregates from the summaries,
 * from the header and table-calculation filters, and from the ordering. doParse must run before
 * doDispatcher, because init creates the lists that doDispatcher walks. Each list has a private
 * set of copies with the alias removed, which lets entries that differ only by alias be dropped
 * while the first form seen is kept.
 */
package com.solberix.selector.translator.node;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.visitor.ConditionDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class AbstractDispatcherParser {
    protected final SelectorNode selectorNode;
    protected List<Dimension> dimensions;
    private Set<Dimension> noAliasDimensions;
    protected List<AggDimension> summaries;
    private Set<Dimension> noAliasSummaries;

    public AbstractDispatcherParser(SelectorNode selectorNode) {
        this.selectorNode = selectorNode;
    }

    /**
     * The order matters: init clears any earlier state, and group dimensions must be recorded
     * before filter dimensions so that a filter dimension equal to a group dimension is skipped.
     */
    protected void doParse() {
        init();
        parseGroup();
        parseConditions();
        parseSummary();
    }

    protected void doDispatcher() {
        dimensions.forEach(this::dispatcherDimension);
        summaries.forEach(this::dispatcherSummary);
    }

    protected void init() {
        dimensions = new ArrayList<>();
        noAliasDimensions = new HashSet<>();
        summaries = new ArrayList<>();
        noAliasSummaries = new HashSet<>();
    }

    /**
     * 维度列
     */
    protected void parseGroup() {
        // Group dimensions are appended as given, without the duplicate check, so repeats among
        // them stay; their alias-free copies seed the set that putDimension checks against.
        dimensions.addAll(selectorNode.getDimensions());
        selectorNode.getDimensions().forEach(d -> noAliasDimensions.add(DimensionUtils.copyAndSetAliasNull(d)));
    }

    /**
     * 过滤维度
     */
    protected void parseConditions() {
        CollectionUtils.ensureNotNull(selectorNode.getEarlierFilters()).stream().map(this::getConditionDimension).flatMap(Collection::stream).forEach(this::putDimension);
        CollectionUtils.ensureNotNull(selectorNode.getBaseFilters()).stream().map(this::getConditionDimension).flatMap(Collection::stream).forEach(this::putDimension);
        // Sub-query filter keys are already collections of dimensions and are used directly, while
        // the values are conditions whose dimensions are extracted; distinct() drops exact repeats
        // before putDimension's alias-insensitive check.
        Stream.concat(selectorNode.getSubQueryFilters().keySet().stream().flatMap(Collection::stream), selectorNode.getSubQueryFilters().values().stream().map(this::getConditionDimension).flatMap(Collection::stream)).distinct().forEach(this::putDimension);
    }

    protected void parseSummary() {
        CollectionUtils.ensureNotNull(selectorNode.getSummaries()).forEach(this::putSummary);
        // Header and table-calculation filters add only the aggregates found inside aggregate
        // formulas; plain dimensions in these filters are not recorded.
        CollectionUtils.ensureNotNull(selectorNode.getHeaderFilters()).stream().flatMap(this::addMeasureFilterToSummary).forEach(this::putSummary);
        CollectionUtils.ensureNotNull(selectorNode.getTableCalFilters()).stream().flatMap(this::addMeasureFilterToSummary).forEach(this::putSummary);
        // getOrderBy() is used without the ensureNotNull guard applied to the other lists, so it
        // must return a list.
        extractOrderSummaries(selectorNode.getOrderBy()).forEach(this::putSummary);
    }

    private Stream<AggDimension> addMeasureFilterToSummary(Condition condition) {
        // distinct() only removes repeats within one condition; repeats across conditions are
        // caught by putSummary.
        return ConditionHelper.getDimensionFromCondition(condition).stream().filter(DimensionHelper::isAggFormula).map(this::extractAggFromDimension).flatMap(Collection::stream).distinct();
    }


    private List<AggDimension> extractAggFromDimension(Dimension dimension) {
        List<AggDimension> list = new ArrayList<>();
        extract(dimension, list);
        return list;
    }


    /**
     * 递归收集公式中的聚合维度
     */
    private void extract(Dimension dimension, List<AggDimension> set) {
        // An aggregate whose inner dimension is a non-aggregate formula is collected whole; any
        // other aggregate formula is unwrapped, and the search continues in its inner dimension.
        if (DimensionHelper.isFormulaAggDimension(dimension)) {
            Dimension inner = ((AggDimension) dimension).getDimension();
            if (DimensionHelper.isFormulaDimension(inner) && !((FormulaDimension) inner).isAggregate()) {
                set.add((AggDimension) dimension);
            } else {
                extract(((AggDimension) dimension).getDimension(), set);
            }
        } else if (DimensionHelper.isFormulaDimension(dimension)) {
            ((FormulaDimension) dimension).getParas().values().forEach(para -> {
                if (DimensionHelper.isAggFormula(para)) {
                    extract(para, set);
                } else if (DimensionHelper.isAggDimension(para)) {
                    set.add((AggDimension) para);
                }
            });
        } else if (DimensionHelper.isAggDimension(dimension)) {
            set.add((AggDimension) dimension);
        }
    }


    private List<AggDimension> extractOrderSummaries(List<Order> orders) {
        return orders.stream().map(Order::getDimension).map(this::extractAggFromDimension)
                .flatMap(Collection::stream).distinct().collect(Collectors.toList());
    }


    /**
     * 按去掉别名后的维度去重
     */
    private void putDimension(Dimension dimension) {
        // Equality is decided on the alias-free copy, so the same dimension under a second alias
        // is skipped and the first form seen keeps its place in dimensions.
        Dimension noAliasDimension = DimensionUtils.copyAndSetAliasNull(dimension);
        if (!noAliasDimensions.contains(noAliasDimension)) {
            noAliasDimensions.add(noAliasDimension);
            dimensions.add(dimension);
        }
    }

    private void putSummary(AggDimension summary) {
        AggDimension noAliasSummary = (AggDimension) DimensionUtils.copyAndSetAliasNull(summary);
        if (!noAliasSummaries.contains(noAliasSummary)) {
            noAliasSummaries.add(noAliasSummary);
            summaries.add(summary);
        }
    }


    /**
     * Subclasses can override this to change which dimensions a condition contributes to the
     * dimension list.
     */
    protected List<Dimension> getConditionDimension(Condition condition) {
        return condition.accept(ConditionDimensionVisitor.withEarlier());
    }

    /**
     * 自定义分发维度
     */
    protected abstract void dispatcherDimension(Dimension dimension);

    /**
     * 自定义分发聚合维度
     */
    protected abstract void dispatcherSummary(AggDimension dimension);
}
