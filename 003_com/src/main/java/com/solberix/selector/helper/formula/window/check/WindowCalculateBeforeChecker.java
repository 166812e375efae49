/*
 * Checks that window dimensions in a query's summaries and grouping dimensions refer only to
 * grouping fields in scope, and remembers whether any window was found. One CalculateViewChecker
 * is built from the union of plain, X and Y dimensions and reused, reset before each summary and
 * each dimension. hasWindow is only meaningful after checkFieldAbsent has run.
 */
package com.solberix.selector.helper.formula.window.check;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;

import java.util.HashSet;
import java.util.Set;

// 窗口维度相关的前置检查
public class WindowCalculateBeforeChecker implements BeforeCalculateChecker {

    /**
     * Copied from the visitor at the end of each run; false until a check runs.
     */
    private boolean window = false;

    @Override
    public void check(HyperCriteria criteria) {
        checkFieldAbsent(criteria);
    }

    protected void checkFieldAbsent(HyperCriteria criteria) {
        // 收集所有分组维度，再逐个检查指标和维度
        Set<Dimension> winGroups = new HashSet<>();
        winGroups.addAll(criteria.getDimensions());
        winGroups.addAll(criteria.getXDimensions());
        winGroups.addAll(criteria.getYDimensions());
        CalculateViewChecker visitor = new CalculateViewChecker(winGroups);
        for (HyperSummary summary : criteria.getSummaries()) {
            // Reset clears the define scope left by the previous tree while the visitor's window
            // flag keeps accumulating.
            visitor.reset();
            summary.accept(new HyperSummaryVisitor<Void>() {
                @Override
                public Void visit(BasicHyperSummary summary) {
                    summary.getDimension().accept(visitor);
                    return null;
                }

                @Override
                public Void visit(FormulaHyperSummary summary) {
                    // Formula and metric summaries are unwrapped recursively until basic summaries
                    // expose a dimension.
                    summary.getParas().values().forEach(s -> {
                        Void v = s.accept(this);
                    });
                    return null;
                }

                @Override
                public Void visit(MetricHyperSummary summary) {
                    summary.getSummary().accept(this);
                    return null;
                }

                @Override
                public Void visit(TabCalSingleHyperSummary summary) {
                    // Table-calculation summaries are not inspected, so windows inside them are
                    // neither checked nor counted.
                    return null;
                }

                @Override
                public Void visit(TabCalMultiHyperSummary summary) {
                    return null;
                }
            });
        }
        // Grouping dimensions are checked too, after all summaries.
        for (Dimension dimension : criteria.getDimensions()) {
            visitor.reset();
            dimension.accept(visitor);
        }
        window = visitor.isWindow();
    }

    public boolean hasWindow() {
        return window;
    }
}
