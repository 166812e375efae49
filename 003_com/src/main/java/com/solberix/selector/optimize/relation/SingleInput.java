/*
 * Base for plan nodes with exactly one child, which getInputs returns as a one-element immutable
 * list.
 */
package com.solberix.selector.optimize.relation;

import com.fr.third.guava.collect.ImmutableList;

import java.util.List;

public abstract class SingleInput implements QueryNode {
    private QueryNode input;

    public SingleInput(QueryNode input) {
        this.input = input;
    }

    @Override
    public List<QueryNode> getInputs() {
        return ImmutableList.of(this.input);
    }

    @Override
    public void replaceInput(int ordinalInParent, QueryNode newInput) {
        // Only ordinal 0 exists, and this assert checks that only when assertions are enabled.
        assert ordinalInParent == 0;
        this.input = newInput;
    }

    public QueryNode getInput() {
        return input;
    }
}
