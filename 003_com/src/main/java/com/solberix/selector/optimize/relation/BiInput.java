/*
 * Base for plan nodes with exactly two children, stored as left and right and exposed in that
 * order as a two-element immutable list.
 */
package com.solberix.selector.optimize.relation;

import com.fr.third.guava.collect.ImmutableList;

import java.util.List;

public abstract class BiInput implements QueryNode {

    private QueryNode left;
    private QueryNode right;

    public BiInput(QueryNode left, QueryNode right) {
        this.left = left;
        this.right = right;
    }

    public QueryNode getLeft() {
        return left;
    }

    public QueryNode getRight() {
        return right;
    }

    @Override
    public List<QueryNode> getInputs() {
        return ImmutableList.of(left, right);
    }

    @Override
    public void replaceInput(int ordinalInParent, QueryNode newInput) {
        switch (ordinalInParent) {
            case 0:
                this.left = newInput;
                break;
            case 1:
                this.right = newInput;
                break;
            default:
                throw new IndexOutOfBoundsException("Input " + ordinalInParent);
        }
    }
}
