/*
 * Composite SpecialFormulaMatcher that tries its delegates in list order and latches onto the
 * first one that matches. getRowExpression then delegates to that remembered matcher.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class FormulaMatchers implements SpecialFormulaMatcher {

    /**
     * Default delegates: UnnestCol is tried before JoinUnnest, so when both accept a formula
     * UnnestCol wins.
     */
    private List<SpecialFormulaMatcher> specialFormulaMatchers = Arrays.asList(
            new UnnestCol(),
            new JoinUnnest()
    );

    //find one and other formula converters just ignore
    private Optional<SpecialFormulaMatcher> target = Optional.empty();

    public FormulaMatchers() {
    }

    public FormulaMatchers(List<SpecialFormulaMatcher> matchers) {
        this.specialFormulaMatchers = matchers;
    }

    @Override
    public boolean match(String formula) {
        // Once a target is found it is never cleared: later calls return true for any formula and
        // keep using that first target.
        if (!this.target.isPresent()) {
            this.target = specialFormulaMatchers.stream().filter(specialFormulaMatcher -> specialFormulaMatcher.match(formula)).findFirst();
        }
        return this.target.isPresent();
    }

    @Override
    public RowExpression getRowExpression(RelationBuilder builder, Map<String, String> paras) {
        if (this.target.isPresent()) {
            return this.target.get().getRowExpression(builder, paras);
        }
        // Reached when match was never called or no delegate matched.
        throw new UnsupportedOperationException("no match SpecialFormulaMatcher");
    }
}
