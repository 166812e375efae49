/*
 * Computes the per-level group arrays that OnlyLeafTree navigates. It splits the model's rows into
 * runs of equal values in each dimension column, nested within the runs of the level above.
 * create() indexes first and then builds the tree, or returns an EmptyTree when the model has no
 * rows.
 */
package com.solberix.adapt.route.model;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.solberix.perform.PerformPoint;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlyLeafTreeCreator {

    private final DataModel dataModel;
    private final int dimensionSize;
    private final int targetSize;

    private int[][] startIndex;
    private int[][] childStartPosIndex;

    public OnlyLeafTreeCreator(DataModel dataModel, int dimensionSize, int targetSize) {
        this.dataModel = dataModel;
        this.dimensionSize = dimensionSize;
        this.targetSize = targetSize;
    }

    @PerformPoint(stage = "CACHE_CALCULATOR")
    public Tree create() {
        if (dataModel.getRowSize() == 0) {
            return EmptyTree.getInstance(targetSize);
        }
        buildGroupIndex();
        return buildTree();
    }

    private void buildGroupIndex() {
        int[][] startIndex = new int[dimensionSize + 1][];
        int[][] childStartPosIndex = new int[dimensionSize][];
        // The root covers all rows from row 0. Each later level lists the first row of every
        // group.
        startIndex[0] = new int[]{0};

        for (int i = 0; i < dimensionSize; i++) {
            List<Integer> startIndexList = new ArrayList<>();
            List<Integer> childStartPosIndexList = new ArrayList<>();
            int groupCount = 0;
            int[] lastIndex = startIndex[i];
            for (int j = 0; j < lastIndex.length; j++) {
                int start = lastIndex[j];
                // Each parent group spans up to the next parent's first row, or up to the row
                // count for the last parent.
                int end = j == lastIndex.length - 1 ? dataModel.getRowSize() : lastIndex[j + 1];
                List<Integer> groups = getGroups(i, start, end);
                // Stores the running group total as this parent's first child position: 0 first,
                // then 2 after a parent with two groups.
                childStartPosIndexList.add(groupCount);
                groupCount = groupCount + groups.size();
                startIndexList.addAll(groups);
            }
            startIndex[i + 1] = startIndexList.stream().mapToInt(Integer::intValue).toArray();
            childStartPosIndex[i] = childStartPosIndexList.stream().mapToInt(Integer::intValue).toArray();
        }
        this.startIndex = startIndex;
        this.childStartPosIndex = childStartPosIndex;
    }

    private List<Integer> getGroups(int column, int start, int end) {
        List<Integer> list = new ArrayList<>();
        boolean first = true;
        Object lastObject = null;
        for (int i = start; i < end; i++) {
            Object object = dataModel.getObject(i, column);
            // Each row is compared only with the previous row, so rows X, Y, X produce three
            // groups rather than two.
            if (first || !CompareUtils.isEqual(object, lastObject)) {
                first = false;
                lastObject = object;
                int startIndex = i;
                list.add(startIndex);
            }
        }
        return list;
    }

    private Tree buildTree() {
        return OnlyLeafTree.create(dataModel, dimensionSize, targetSize, startIndex, childStartPosIndex);
    }
}
