/*
 * Base for plan nodes with any number of children, held in one ordered list.
 */
package com.solberix.selector.optimize.relation;

import com.fr.third.guava.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SetInput implements QueryNode {

    private List<QueryNode> inputs;

    public SetInput(List<QueryNode> inputs) {
        this.inputs = inputs;
    }

    public SetInput(QueryNode[] inputs) {
        // Arrays.asList wraps the array, so the list is fixed-size and backed by that array until
        // the first replaceInput.
        this.inputs = Arrays.asList(inputs);
    }

    @Override
    public List<QueryNode> getInputs() {
        return this.inputs;
    }

    @Override
    public void replaceInput(int ordinalInParent, QueryNode newInput) {
        // Copies before setting, so the list or array passed in is never changed; the result is
        // immutable, and an out-of-range ordinal throws IndexOutOfBoundsException from set.
        List<QueryNode> newInputs = new ArrayList<>(this.inputs);
        newInputs.set(ordinalInParent, newInput);
        this.inputs = ImmutableList.copyOf(newInputs);
    }
}
