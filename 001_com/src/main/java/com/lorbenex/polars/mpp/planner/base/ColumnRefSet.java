/*
 * Set of column references kept as a BitSet indexed by each reference's id, so membership,
 * equality and hashing depend on ids only, not on names or types. Turning ids back into references
 * needs the ColumnRefFactory that created them.
 */
package com.lorbenex.polars.mpp.planner.base;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;

import java.util.BitSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * An unordered set of column references, held by their ids.
 */
public class ColumnRefSet {
    private final BitSet bitSet;

    public ColumnRefSet() {
        this.bitSet = new BitSet();
    }

    public ColumnRefSet(List<ColumnRefExpression> refs) {
        this();
        for (ColumnRefExpression ref : refs) {
            union(ref);
        }
    }

    public void union(ColumnRefExpression ref) {
        // Sets bit getId(); a negative id makes BitSet throw IndexOutOfBoundsException, and adding
        // a ref twice changes nothing.
        bitSet.set(ref.getId());
    }

    public boolean contains(ColumnRefExpression ref) {
        return bitSet.get(ref.getId());
    }

    /**
     * The ids in ascending order.
     */
    public Stream<Integer> getStream() {
        return bitSet.stream().boxed();
    }

    /**
     * Resolves every id through the factory, in ascending id order.
     */
    public List<ColumnRefExpression> getColumnRefOperators(ColumnRefFactory factory) {
        return getStream().map(factory::getColumnRef).collect(Collectors.toList());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Sets holding the same ids are equal whatever order the refs were added in, e.g. refs
        // with ids 1 then 4 equal refs with ids 4 then 1.
        return bitSet.equals(((ColumnRefSet) o).bitSet);
    }

    @Override
    public int hashCode() {
        return bitSet.hashCode();
    }

    @Override
    public String toString() {
        return bitSet.toString();
    }
}
