/*
 * Converts a tree of hyper summaries into a DefineDimension by visiting each node, using the
 * criteria given at construction for the grouping dimensions and the table dialect. Basic and
 * formula summaries end in BaseDimensions.fixed over those dimensions. Metric and multi table-calc
 * summaries pass through to their inner summary. A single table-calc summary either keeps only its
 * inner summary or, when ProcedureHelper.pushDownTabCal allows, builds a table-calc dimension from
 * an inner aggregate that a nested visitor produces.
 */
package com.solberix.direct.impl.hyper.procedure.trans;

import com.solberix.direct.impl.hyper.procedure.ProcedureHelper;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.DirectDialectUtils;

import java.util.Map;
import java.util.stream.Collectors;

public class SummaryToDimensionVisitor implements HyperSummaryVisitor<DefineDimension> {
    /**
     * Supplies the dimensions passed to every fixed and tableCal call, and the table whose dialect
     * isDirectYoy reads.
     */
    private HyperCriteria criteria;

    public SummaryToDimensionVisitor(HyperCriteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public DefineDimension visit(BasicHyperSummary summary) {
        return BaseDimensions.fixed(criteria.getDimensions(), summary.getDimension());
    }

    @Override
    public DefineDimension visit(FormulaHyperSummary summary) {
        // Each parameter is converted by this same visitor under its own key, so nested formulas
        // and table calcs resolve before the formula that uses them is built.
        Map<String, Dimension> paras = summary.getParas().entrySet().stream().collect(
                Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().accept(this))
        );
        Dimension formula = BaseDimensions.formula(summary.getFormula(), paras, true, summary.getType());
        // The formula becomes an aggregate through formulaAgg and is then fixed over the
        // criteria's dimensions, in the same way as a basic summary.
        return BaseDimensions.fixed(criteria.getDimensions(),
                BaseDimensions.formulaAgg(formula));
    }

    @Override
    public DefineDimension visit(MetricHyperSummary summary) {
        // A metric adds no dimension of its own, so its wrapped summary decides the result.
        return summary.getSummary().accept(this);
    }

    @Override
    public DefineDimension visit(TabCalSingleHyperSummary summary) {
        if (ProcedureHelper.pushDownTabCal(summary)) {
            // The nested visitor returns bare aggregates rather than fixed dimensions, because
            // tableCal takes an AggDimension as input. It otherwise follows the outer visitor case
            // by case.
            AggDimension dimension = summary.getGistSummary().accept(new HyperSummaryVisitor<AggDimension>() {
                @Override
                public AggDimension visit(BasicHyperSummary summary) {
                    return summary.getDimension();
                }

                @Override
                public AggDimension visit(FormulaHyperSummary summary) {
                    Map<String, Dimension> paras = summary.getParas().entrySet().stream().collect(
                            Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().accept(this))
                    );
                    Dimension formula = BaseDimensions.formula(summary.getFormula(), paras, true, summary.getType());
                    return BaseDimensions.formulaAgg(
                            formula);
                }

                @Override
                public AggDimension visit(MetricHyperSummary summary) {
                    return summary.getSummary().accept(this);
                }

                @Override
                public AggDimension visit(TabCalSingleHyperSummary summary) {
                    // A table calc nested under the pushed-down one is built the same way, then
                    // summed over its fixed table-calc aggregate, so it becomes a plain aggregate
                    // that the outer tableCal can take.
                    AggDimension inner = summary.getGistSummary().accept(this);
                    TabCalDimension tabCalDimension = BaseDimensions.tableCal(criteria.getDimensions(), inner,
                            summary.getTableCalFunction(), summary.isSecond());
                    return BaseDimensions.sum(
                            BaseDimensions.fixed(criteria.getDimensions(),
                                    BaseDimensions.tableCalAgg(tabCalDimension))
                    );
                }

                @Override
                public AggDimension visit(TabCalMultiHyperSummary summary) {
                    return null;
                }
            });
            TabCalDimension tabCalDimension = BaseDimensions.tableCal(criteria.getDimensions(), dimension,
                    summary.getTableCalFunction(), summary.isSecond());

            // A first-level calculation that is not a direct yoy or mom one gets an extra sum over
            // the fixed table-calc aggregate before the outer fixed. Second-level calculations and
            // direct yoy or mom skip that sum.
            if (!summary.isSecond() && !isDirectYoy(tabCalDimension)) {
                return BaseDimensions.fixed(criteria.getDimensions(),
                        BaseDimensions.sum(
                                BaseDimensions.fixed(criteria.getDimensions(),
                                        BaseDimensions.tableCalAgg(tabCalDimension))
                        ));
            }

            return BaseDimensions.fixed(criteria.getDimensions(),
                    BaseDimensions.tableCalAgg(tabCalDimension));
        } else {
            // Without push-down the table calculation is dropped here, and only its inner summary
            // is converted.
            DefineDimension dimension = summary.getGistSummary().accept(this);
            return dimension;
        }
    }

    @Override
    public DefineDimension visit(TabCalMultiHyperSummary summary) {
        DefineDimension dimension = summary.getGistSummary().accept(this);
        return dimension;
    }

    /**
     * Both checks must hold, so on a spider engine dialect this is false whatever the function,
     * and the caller keeps its extra sum.
     */
    private boolean isDirectYoy(TabCalDimension tabCalDimension) {
        //非spider方言下的同比、环比计算
        return !DirectDialectUtils.isSpiderEngineDialect(TableHelper.getDialect(criteria.getTable())) && (ProcedureHelper.isMomFunction(tabCalDimension.getTableCalFunction()) || ProcedureHelper.isYoyFunction(tabCalDimension.getTableCalFunction()));
    }
}
