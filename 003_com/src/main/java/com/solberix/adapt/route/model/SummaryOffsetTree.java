/*
 * Remaps the summary indexes of another tree through an offset array. Each child it returns is
 * wrapped too, so the same mapping holds at every level.
 */
package com.solberix.adapt.route.model;

import com.solberix.api.model.Tree;

import java.util.Arrays;
import java.util.stream.IntStream;

public class SummaryOffsetTree implements Tree {

    private final Tree tree;

    private final int[] offset;

    private SummaryOffsetTree(Tree tree, int[] offset) {
        this.tree = tree;
        this.offset = offset;
    }

    public static Tree create(Tree tree, int[] offset) {
        // When offset is just 0..n-1, such as {0,1} for two summaries, the mapping changes nothing
        // and the original tree is returned unwrapped.
        if (Arrays.equals(offset, IntStream.range(0, tree.getSummarySize()).toArray())) {
            return tree;
        }
        return new SummaryOffsetTree(tree, offset);
    }

    @Override
    public double getSummary(int index) {
        // A negative offset yields -Double.MAX_VALUE rather than NaN.
        return offset[index] < 0 ? -Double.MAX_VALUE  : tree.getSummary(offset[index]);
    }

    @Override
    public Object getValue() {
        return tree.getValue();
    }

    @Override
    public Tree getNode(int i) {
        return new SummaryOffsetTree(tree.getNode(i), offset);
    }

    @Override
    public Tree getNode(Object value) {
        return new SummaryOffsetTree(tree.getNode(value), offset);
    }

    @Override
    public int getSize() {
        return tree.getSize();
    }

    @Override
    public int getSummarySize() {
        // The reported count is the offset length, not the wrapped tree's summary count.
        return offset.length;
    }
}
