/*
 * Gives an array-based tree builder one SpreadTreeSummary per row of spreadIndex. The number of
 * summaries therefore equals spreadIndex.length, and each summary reads through its own per-level
 * column mapping.
 */
package com.solberix.adapt.route.model;

import com.solberix.api.model.DataModel;
import com.solberix.spider.impl.tree.model.array.AbstractArrayTreeCreator;
import com.solberix.spider.impl.tree.model.array.Summary;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

import java.util.stream.IntStream;

public class SpreadTreeCreator extends AbstractArrayTreeCreator {

    private final int targetSize;

    private final int[][] spreadIndex;

    public SpreadTreeCreator(DataModel dataModel, int dimensionSize, int[][] spreadIndex) {
        super(dataModel, dimensionSize);
        this.targetSize = spreadIndex.length;
        this.spreadIndex = spreadIndex;
    }

    @Override
    protected Summary[] createSummary(TreeArrayInfo info) {
        // Each summary gets the shared TreeArrayInfo and row i of spreadIndex.
        return IntStream.range(0, targetSize).mapToObj(i -> new SpreadTreeSummary(info, spreadIndex[i])).toArray(Summary[]::new);
    }
}
