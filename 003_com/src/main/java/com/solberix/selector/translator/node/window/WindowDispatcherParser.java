/*
 * Collects detail WindowDimensions from a node by walking its dimensions and summaries through
 * AbstractDispatcherParser. parse runs doParse and then doDispatcher, and returns the list that
 * the dispatch callbacks filled on this instance.
 */
package com.solberix.selector.translator.node.window;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.AbstractDispatcherParser;
import com.solberix.selector.translator.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析出所有维度和指标里面的明细WindowDimension
 * @see WindowDimension
 */
public class WindowDispatcherParser extends AbstractDispatcherParser {

    private List<WindowDimension> windowDimensions = new ArrayList<>();


    public WindowDispatcherParser(SelectorNode selectorNode) {
        super(selectorNode);
    }

    public List<WindowDimension> parse() {
        doParse();
        doDispatcher();
        return windowDimensions;
    }

    @Override
    protected void dispatcherDimension(Dimension dimension) {
        // A detail window is recorded and returned without descending into it; a non-detail window
        // goes to the base visitor's handling.
        dimension.accept(new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(WindowDimension dimension) {
                if (dimension.isDetail()) {
                    // A window that containsWithoutAlias already finds in the list is not added
                    // again, so the first occurrence is kept.
                    if (!DimensionUtils.containsWithoutAlias(windowDimensions, dimension)) {
                        windowDimensions.add(dimension);
                    }
                    return dimension;
                }
                return super.visit(dimension);
            }

            @Override
            public Dimension visit(DefineDimension dimension) {
                // A DefineDimension is returned unchanged, so nothing inside it is searched.
                return dimension;
            }
        });
    }

    @Override
    protected void dispatcherSummary(AggDimension dimension) {
        // Summaries pass through the same visitor as dimensions, so window expressions inside
        // aggregates are collected too.
        dispatcherDimension(dimension);
    }
}
