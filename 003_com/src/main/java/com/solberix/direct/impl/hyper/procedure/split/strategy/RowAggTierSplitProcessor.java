/*
 * Base for row-aggregation tier splitters. tierSplit returns a criteria that has no dimensions
 * unchanged, as a one-element list, and otherwise hands it to the subclass's realSplit. Subclasses
 * also get helpers that translate header filters into conditions keyed by dimension list, find the
 * positions of tier summaries, and decide whether one level of the X or Y axis needs a summary.
 * needXSummary and needYSummary differ only in which axis settings and axis dimension list they
 * read, and both feed the shared needSummary rule.
 */
package com.solberix.direct.impl.hyper.procedure.split.strategy;

import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.direct.impl.hyper.HyperConditionHelper;
import com.solberix.direct.impl.hyper.procedure.ProcedureHelper;
import com.solberix.direct.utils.HyperConditionToConditionTranslator;
import com.solberix.impl.bicriteria.expander.NodeExpander;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.order.DimensionMeasureHyperOrder;
import com.solberix.selector.impl.criteria.propety.ShowMetric;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class RowAggTierSplitProcessor<R> implements TierSplitProcessor<HyperCriteria, R> {

    @Override
    public List<HyperCriteria> tierSplit(HyperCriteria hyperCriteria) {
        List<HyperCriteria> criteriaList = new ArrayList<>();
        List<Dimension> dimensions = hyperCriteria.getDimensions();
        // Null or empty dimensions leave nothing to split by, so the input itself is the only
        // tier.
        if (CollectionUtils.isEmpty(dimensions)) {
            criteriaList.add(hyperCriteria);
            return criteriaList;
        }
        return realSplit(hyperCriteria);
    }

    protected abstract List<HyperCriteria> realSplit(HyperCriteria hyperCriteria);

    /**
     * Builds the translator from this criteria's dimensions and filter context, then maps each
     * dimension list to the condition derived from the header filters; the filter context must be
     * non-null.
     */
    protected Map<List<Dimension>, Condition> measureToDimensionCondition(HyperCriteria hyperCriteria) {
        HyperConditionToConditionTranslator translator = new HyperConditionToConditionTranslator(
                hyperCriteria.getDimensions(),
                hyperCriteria.getFilterContext()
        );
        return translator.translate(hyperCriteria.getFilterContext().getHeaderFilters());
    }

    /**
     * Returns positions rather than summaries, so callers can index back into getSummaries;
     * summaries [plain, tier, plain, tier] give [1, 3]. Null or empty summaries give an empty
     * list.
     */
    protected List<Integer> getTierSummaryIndex(HyperCriteria hyperCriteria) {
        List<HyperSummary> summaries = hyperCriteria.getSummaries();
        List<Integer> tierSummaryIndex = new ArrayList<>();
        if (summaries == null || summaries.isEmpty()) {
            return new ArrayList<>();
        }
        for (int i = 0; i < summaries.size(); i++) {
            if (ProcedureHelper.isTierSummary(summaries.get(i))) {
                tierSummaryIndex.add(i);
            }
        }
        return tierSummaryIndex;
    }

    /**
     * The given list is the leaf level when its size equals the number of X dimensions, or of all
     * dimensions when no X dimensions are set; with X dimensions [A, B], a list of two is a leaf
     * and a list of one is not.
     */
    protected boolean needXSummary(List<Dimension> dimensions, HyperCriteria hyperCriteria) {
        final ShowMetric showMetric = hyperCriteria.getProperty().getXShowMetric();
        final Expander expander = hyperCriteria.getProperty().getXExpander();
        // Header filters may be null, hence ensureNotNull; any table-calculation filter among them
        // forces a summary at the leaf level.
        final boolean hasTableCalMeasureFilter = CollectionUtils.ensureNotNull(hyperCriteria.getFilterContext().getHeaderFilters()).stream()
                .anyMatch(HyperConditionHelper::isTableCalFilter);

        boolean isLeaf;
        if (CollectionUtils.isEmpty(hyperCriteria.getXDimensions())) {
            isLeaf = dimensions.size() == hyperCriteria.getDimensions().size();
        } else {
            isLeaf = dimensions.size() == hyperCriteria.getXDimensions().size();
        }

        return needSummary(dimensions, isLeaf, showMetric, expander, hyperCriteria.getOrders(), hasTableCalMeasureFilter);
    }

    /**
     * Same rule as needXSummary, but it reads the Y show-metric, the Y expander and the Y
     * dimensions.
     */
    protected boolean needYSummary(List<Dimension> dimensions, HyperCriteria hyperCriteria) {
        final ShowMetric showMetric = hyperCriteria.getProperty().getYShowMetric();
        final Expander expander = hyperCriteria.getProperty().getYExpander();
        final boolean hasTableCalMeasureFilter = CollectionUtils.ensureNotNull(hyperCriteria.getFilterContext().getHeaderFilters()).stream()
                .anyMatch(HyperConditionHelper::isTableCalFilter);
        boolean isLeaf;
        if (CollectionUtils.isEmpty(hyperCriteria.getYDimensions())) {
            isLeaf = dimensions.size() == hyperCriteria.getDimensions().size();
        } else {
            isLeaf = dimensions.size() == hyperCriteria.getYDimensions().size();
        }
        return needSummary(dimensions, isLeaf, showMetric, expander, hyperCriteria.getOrders(), hasTableCalMeasureFilter);
    }

    /**
     * A level needs a summary if any of four things holds: the show-metric asks for a group metric
     * at that depth, the expander requires one, a measure order sorts on that level's dimension,
     * or a table-calculation filter applies at the leaf.
     */
    private boolean needSummary(List<Dimension> dimensions,
                                boolean isLeaf,
                                ShowMetric showMetric,
                                Expander expander,
                                List<HyperOrder> orders,
                                boolean hasTableCalMeasureFilter) {
        // With no dimensions only the overall total is in question, so the global show-metric flag
        // alone decides.
        if (dimensions.isEmpty()) {
            return showMetric.isShowMetric();
        }
        // The depth is the zero-based index of the last dimension: [A, B, C] gives index 2, the
        // level being decided.
        int index = dimensions.size() - 1;
        boolean hasLeafFilter = hasTableCalMeasureFilter && isLeaf;
        boolean isShow = showMetric.isGroupMetric(index);
        boolean isExpandNeedSummary = isExpandNeedSummary(index, isLeaf, expander);
        boolean isOrderBySummary = isSort(orders, dimensions.get(index));
        return isShow || isExpandNeedSummary || isOrderBySummary || hasLeafFilter;
    }

    /**
     * Only DimensionMeasureHyperOrder entries count, matched by the equals of their basic
     * dimension; plain dimension orders do not trigger a summary here. Orders must be non-null.
     */
    private boolean isSort(List<HyperOrder> orders, Dimension dimension) {
        return orders.stream().filter(order -> order instanceof DimensionMeasureHyperOrder)
                .anyMatch(order -> ((DimensionMeasureHyperOrder) order).getBasic().equals(dimension));
    }

    /**
     * Expanders other than NodeExpander summarise only the leaf. For a NodeExpander with row
     * expand depth 0, a collapsed level gets no summary, and an expanded level gets one if it is
     * the leaf or the next level is collapsed. With a non-zero depth D, every index up to D and
     * every expanded level gets one; D = 1 covers indexes 0 and 1.
     */
    private boolean isExpandNeedSummary(int index, boolean isLeaf, Expander expander) {
        if (expander instanceof NodeExpander) {
            int rowExpandDepth = ((NodeExpander) expander).getRowExpandDepth();
            if (rowExpandDepth == 0) {
                if (expander.isExpand(index)) {
                    // Equivalent to isLeaf || !expander.isExpand(index + 1).
                    return isLeaf ? isLeaf : !expander.isExpand(index + 1);
                } else {
                    return false;
                }
            } else {
                return index <= rowExpandDepth || expander.isExpand(index);
            }
        } else {
            return isLeaf;
        }
    }
}
