/*
 * Breaks one basic aggregated summary into the simpler summaries a decomposable formula function
 * needs, then rebuilds the original as a formula over them. expand walks the function's parameters
 * in order and, for each one, rewraps the summary's underlying dimension in a new AggDimension.
 * That AggDimension keeps the original filter condition but swaps in the parameter's fixed
 * aggregate, giving one basic summary per parameter with the original property. getOrigin calls
 * expand again and binds each result to its positional parameter id so the function's default
 * formula can refer to them. Dimensions that cannot be re-aggregated this way throw
 * UnsupportedOperationException.
 */
package com.solberix.direct.impl.hyper.procedure.expand.strategy;

import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.hyper.summary.HyperSummaries;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractExpandSummaryStrategy implements ExpandSummaryStragery {
    /**
     * The summary being split: its dimension supplies the condition, its property goes to every
     * produced summary, and its type goes to the rebuilt formula.
     */
    private BasicHyperSummary basicHyperSummary;
    /**
     * Ordered parameter list: position i here is position i both in expand's output and in the
     * parameter ids.
     */
    private FormulaHyperSummaryFunction function;

    public AbstractExpandSummaryStrategy(BasicHyperSummary basicHyperSummary, FormulaHyperSummaryFunction function) {
        this.basicHyperSummary = basicHyperSummary;
        this.function = function;
    }

    @Override
    public List<HyperSummary> expand() {
        List<HyperSummary> summaries = new ArrayList<HyperSummary>();
        AggDimension aggDimension = basicHyperSummary.getDimension();
        // For AVG, whose parameters are SUM then COUNT, the loop runs twice and yields the SUM
        // summary first and the COUNT summary second.
        for (int i = 0, n = function.getParaSize(); i < n; i++) {
            final HyperSummaryTypePara para = function.getPara(i);
            // Plain field, constant, define, non-aggregate formula and window dimensions are
            // wrapped directly. Aggregate formulas, case-when, condition, function-field and
            // tab-cal dimensions are rejected.
            AggDimension dimension = aggDimension.accept(new DimensionVisitor<AggDimension>() {
                @Override
                public AggDimension visit(FieldDimension dimension) {
                    // aggDimension is the captured top-level dimension, so its condition is reused
                    // even when this branch is reached through the AggDimension recursion.
                    return new AggDimension(dimension, aggDimension.getCondition(), para.getFixedAggregateFunction());
                }

                @Override
                public AggDimension visit(ConstantDimension dimension) {
                    return new AggDimension(dimension, aggDimension.getCondition(), para.getFixedAggregateFunction());
                }

                @Override
                public AggDimension visit(DefineDimension dimension) {
                    return new AggDimension(dimension, aggDimension.getCondition(), para.getFixedAggregateFunction());
                }

                @Override
                public AggDimension visit(FormulaDimension dimension) {
                    // An aggregate formula already aggregates, so putting a fixed aggregate on top
                    // of it is refused.
                    if (dimension.isAggregate()) {
                        throw new UnsupportedOperationException();
                    }
                    return new AggDimension(dimension, aggDimension.getCondition(), para.getFixedAggregateFunction());
                }

                @Override
                public AggDimension visit(CaseWhenDimension dimension) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public AggDimension visit(ConditionDimension dimension) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public AggDimension visit(FunctionFieldDimension dimension) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public AggDimension visit(AggDimension dimension) {
                    // Nested aggregation: the inner dimension is visited instead, so the inner
                    // aggregate function is dropped and the parameter's fixed one is used.
                    return dimension.getDimension().accept(this);
                }

                @Override
                public AggDimension visit(TabCalDimension dimension) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public AggDimension visit(WindowDimension dimension) {
                    return new AggDimension(dimension, aggDimension.getCondition(), para.getFixedAggregateFunction());
                }
            });
            // Each part takes the parameter's own summary type, for example COUNT for the COUNT
            // parameter.
            summaries.add(HyperSummaries.basic(basicHyperSummary.getProperty(), dimension, para.getHyperSummaryType()));
        }
        return summaries;
    }

    @Override
    public HyperSummary getOrigin() {
        List<HyperSummary> paras = expand();
        // The rebuilt formula keeps the original summary's type, not the types of its parts.
        return HyperSummaries.formula(basicHyperSummary.getProperty(), function.getDefaultFormula(), getParasMap(paras), basicHyperSummary.getType());
    }

    private Map<String, HyperSummary> getParasMap(List<HyperSummary> paras) {
        Map<String, HyperSummary> parasMap = new HashMap<String, HyperSummary>();
        // Relies on expand having produced exactly one summary per parameter, in order. For AVG
        // this maps id 0 to the SUM summary and id 1 to the COUNT summary.
        for (int i = 0; i < function.getParaSize(); i++) {
            parasMap.put(FormulaHyperSummaryFunction.createParaId(i), paras.get(i));
        }
        return parasMap;
    }
}
