/*
 * Parses a table-calculation summary for a cross table, where the calculation window is split into
 * x and y dimension lists. translateTabCal uses a single-axis translation over the merged window
 * when only one axis has dimensions and the calculation is of a listed kind. Otherwise it uses a
 * cross translation with separate x and y windows and their orders. The result is wrapped as a
 * window or formula aggregate. Nested parsers for window and leaf nodes are marked inner, which
 * turns off the x-only single-axis case.
 */
package com.solberix.adapt.route.cross;

import com.solberix.adapt.route.cal.PullDownTableCalSummaryParser;
import com.solberix.adapt.route.utils.PullDownSummaryContext;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.period.helper.YoyMomHelper;
import com.solberix.selector.translator.node.groupsets.TabCalDimensionTranslateUtils;
import com.solberix.utils.CollectionUtils;

import java.util.List;

public class PullDownTableCalCrossSummaryParser extends PullDownTableCalSummaryParser {
    /**
     * Full axis dimensions; the window lists are the dimensions a calculation runs over, which the
     * cross translator passes as prefixes of these.
     */
    protected final List<Dimension> allXDimensionList;
    protected final List<Dimension> allYDimensionList;
    protected final List<Dimension> windowXDimensionList;
    protected final List<Dimension> windowYDimensionList;
    /**
     * Set only by inner(), on the nested parsers built below.
     */
    private boolean innerParser = false;

    public PullDownTableCalCrossSummaryParser(List<Dimension> allXDimensionList, List<Dimension> allYDimensionList,
                                              List<Dimension> windowXDimensionList, List<Dimension> windowYDimensionList,
                                              PullDownSummaryContext context) {
        // The superclass gets merged lists, with y dimensions placed before x.
        super(CollectionUtils.merge(allYDimensionList, allXDimensionList),
                CollectionUtils.merge(windowYDimensionList, windowXDimensionList), context);
        this.allXDimensionList = allXDimensionList;
        this.allYDimensionList = allYDimensionList;
        this.windowXDimensionList = windowXDimensionList;
        this.windowYDimensionList = windowYDimensionList;
    }

    private PullDownTableCalCrossSummaryParser inner() {
        // Marks this parser and returns it so a builder can chain the call.
        innerParser = true;
        return this;
    }


    private boolean onlyX() {
        // With both axes empty, onlyX and onlyY are both false, so translateTabCal takes the cross
        // path.
        return CollectionUtils.isEmpty(allYDimensionList) && CollectionUtils.isNotEmpty(allXDimensionList);
    }

    private boolean onlyY() {
        return CollectionUtils.isNotEmpty(allYDimensionList) && CollectionUtils.isEmpty(allXDimensionList);
    }

    @Override
    protected AggDimension translateTabCal(TabCalDimension dimension) {
        // For example, an outer x-only parser with a year-on-year calculation uses the single-axis
        // path over the merged window.
        if (needTransverse(dimension) || needDirection(dimension)) {
            return packTableCal(TabCalDimensionTranslateUtils.translateTabCal(dimension, windowDimensionList, context.getOrders(windowDimensionList)));
        }
        return packTableCal(TabCalDimensionTranslateUtils.translateCrossTabCal(dimension, windowXDimensionList, windowYDimensionList, context.getOrders(windowXDimensionList), context.getOrders(windowYDimensionList)));
    }

    private AggDimension packTableCal(Dimension result) {
        if (result instanceof WindowDimension) {
            return BaseDimensions.windowAgg((WindowDimension) result);
        } else if (result instanceof FormulaDimension) {
            return BaseDimensions.formulaAgg(result);
        }
        // Any result other than a window or formula dimension throws.
        throw new UnsupportedOperationException();
    }

    private boolean needDirection(TabCalDimension dimension) {
        List<BITableCalFunction> targetTableCal = CollectionUtils.list(BITableCalFunction.TOTAL, BITableCalFunction.GROUP_TOTAL, BITableCalFunction.CURRENT_TARGET_PERCENT, BITableCalFunction.GROUP_CURRENT_TARGET_PERCENT);
        // Applies only to total and current-target-percent calculations, in both plain and group
        // forms, when there are y dimensions but no x dimensions.
        return onlyY() && targetTableCal.contains(dimension.getTableCalFunction());
    }

    private boolean needTransverse(TabCalDimension dimension) {
        // Covers year-on-year, month-on-month and CURRENT_TARGET_PERCENT, but not
        // GROUP_CURRENT_TARGET_PERCENT, and only on a parser that is not inner.
        return onlyX() && !innerParser
                && (YoyMomHelper.isYoyCal(dimension) || YoyMomHelper.isMomCal(dimension)
                || BITableCalFunction.CURRENT_TARGET_PERCENT.equals(dimension.getTableCalFunction()));
    }

    @Override
    protected PullDownTableCalSummaryParser buildWindowNodeParser() {
        // Uses the window lists as both full and window lists, so onlyX and onlyY then judge the
        // window lists.
        return new PullDownTableCalCrossSummaryParser(windowXDimensionList, windowYDimensionList, windowXDimensionList, windowYDimensionList, context).inner();
    }

    @Override
    protected PullDownTableCalSummaryParser buildLeafNodeParser() {
        // Uses the full lists as the window too, so the leaf calculation spans every dimension on
        // both axes.
        return new PullDownTableCalCrossSummaryParser(allXDimensionList, allYDimensionList, allXDimensionList, allYDimensionList, context).inner();
    }


}
