/*
 * Rebuilds a formula hyper summary whose parameters are each reduced to their origin form.
 * getOrigin walks the parameter map and sends every parameter summary through a new strategy
 * visitor to get its strategy. It then asks that strategy for its origin, so nested summaries are
 * resolved recursively. Property, formula and type are copied unchanged, and expand yields no
 * summaries.
 */
package com.solberix.direct.impl.hyper.procedure.expand.strategy.impl;

import com.solberix.direct.impl.hyper.procedure.expand.strategy.ExpandSummaryStragery;
import com.solberix.direct.impl.hyper.procedure.expand.strategy.ExpandSummaryStrategyVisitor;
import com.solberix.selector.api.hyper.summary.HyperSummaries;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ExpandFormulaSummaryStragety implements ExpandSummaryStragery {
    private FormulaHyperSummary formulaHyperSummary;

    public ExpandFormulaSummaryStragety(FormulaHyperSummary formulaHyperSummary) {
        this.formulaHyperSummary = formulaHyperSummary;
    }

    @Override
    public List<HyperSummary> expand() {
        return new ArrayList<>();
    }

    @Override
    public HyperSummary getOrigin() {
        Map<String, HyperSummary> paras = formulaHyperSummary.getParas();
        // The keys come from an existing map, so they are unique and toMap needs no merge
        // function. A null origin from a parameter's strategy would make toMap throw.
        Map<String, HyperSummary> newParas = paras.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> {
            ExpandSummaryStragery stragery = entry.getValue().accept(new ExpandSummaryStrategyVisitor());
            return stragery.getOrigin();
        }));
        return HyperSummaries.formula(formulaHyperSummary.getProperty(), formulaHyperSummary.getFormula(), newParas, formulaHyperSummary.getType());
    }
}
