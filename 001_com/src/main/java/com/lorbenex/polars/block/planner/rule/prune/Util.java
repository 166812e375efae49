/*
 * Finds which of the available input variables a set of expressions reads, so a pruning rule can
 * narrow its inputs.
 */
package com.lorbenex.polars.block.planner.rule.prune;

import com.lorbenex.polars.block.planner.VariablesExtractor;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.spi.data.type.DataType;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class Util {
    private Util() {
    }

    /**
     * The available inputs that the expressions read, in input order; empty when they read all of
     * them, so that nothing can be pruned.
     */
    public static Optional<Set<VariableReferenceExpression>> pruneInputs(Collection<VariableReferenceExpression> availableInputs,
                                                                       Collection<RowExpression> expressions,
                                                                       Map<String, DataType> types) {
        Set<VariableReferenceExpression> referenced = VariablesExtractor.extractUnique(expressions);
        // A linked set keeps the order of availableInputs, not the order of the references.
        Set<VariableReferenceExpression> prunedInputs = new LinkedHashSet<>();
        for (VariableReferenceExpression input : availableInputs) {
            if (referenced.contains(input)) {
                prunedInputs.add(input);
            }
        }
        // For example, with inputs [a, b, c] and expressions that read a and c, the result is {a,
        // c}; if all three are read, it is empty. The check compares sizes, so duplicates in
        // availableInputs yield a present result even when every input is read.
        if (prunedInputs.size() == availableInputs.size()) {
            return Optional.empty();
        }
        return Optional.of(prunedInputs);
    }
}
