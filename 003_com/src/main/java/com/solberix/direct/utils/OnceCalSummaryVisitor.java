/*
 * Reports true when a summary tree holds a table calculation that is not marked second, except a
 * single table calculation that ProcedureHelper says can be pushed down. Basic summaries give
 * false, formulas are true if any parameter is, and metrics defer to their inner summary.
 */
package com.solberix.direct.utils;

import com.solberix.direct.impl.hyper.procedure.ProcedureHelper;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;

public class OnceCalSummaryVisitor implements HyperSummaryVisitor<Boolean> {
    @Override
    public Boolean visit(BasicHyperSummary summary) {
        return false;
    }

    @Override
    public Boolean visit(FormulaHyperSummary summary) {
        return summary.getParas().values().stream().anyMatch(value -> value.accept(this));
    }

    @Override
    public Boolean visit(MetricHyperSummary summary) {
        return summary.getSummary().accept(this);
    }

    @Override
    public Boolean visit(TabCalSingleHyperSummary summary) {
        // The pushdown check runs first, so a pushable single calculation gives false even when it
        // is not second.
        if (ProcedureHelper.pushDownTabCal(summary)) { // 一次表计算也可以下推
            return false;
        }
        return !summary.isSecond();
    }

    @Override
    public Boolean visit(TabCalMultiHyperSummary summary) {
        // Multi table calculations have no pushdown check, so isSecond alone decides.
        return !summary.isSecond();
    }
}
