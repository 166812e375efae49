/*
 * Builds the group arrays behind an ExpandTotalTree. It splits the model's rows, level by level,
 * into runs of equal dimension values nested inside the previous level's runs. create() fills
 * startIndex and childStartPosIndex first and only then passes them to the tree. An empty model
 * gets an EmptyTree instead.
 */
package com.solberix.adapt.route.model;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.solberix.perform.PerformPoint;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpandTotalTreeCreator {

    private final DataModel dataModel;
    private final int dimensionSize;
    private final int targetSize;
    /**
     * 每个指标在每一层对应的汇总列,负数为无汇总
     */
    private final int[][] expandIndex;

    private int[][] startIndex;
    private int[][] childStartPosIndex;

    public ExpandTotalTreeCreator(DataModel dataModel, int dimensionSize, int targetSize, int[][] expandIndex) {
        this.dataModel = dataModel;
        this.dimensionSize = dimensionSize;
        this.targetSize = targetSize;
        this.expandIndex = expandIndex;
    }

    @PerformPoint(stage = "CACHE_CALCULATOR")
    public Tree create() {
        // An empty model skips indexing and yields a childless tree that still reports targetSize
        // summaries.
        if (dataModel.getRowSize() == 0) {
            return EmptyTree.getInstance(targetSize);
        }
        buildGroupIndex();
        return buildTree();
    }

    private void buildGroupIndex() {
        int[][] startIndex = new int[dimensionSize + 1][];
        int[][] childStartPosIndex = new int[dimensionSize][];
        // Level 0 is a single root group starting at row 0. Level i+1 holds the first row of each
        // group in dimension column i.
        startIndex[0] = new int[]{0};

        for (int i = 0; i < dimensionSize; i++) {
            List<Integer> startIndexList = new ArrayList<>();
            List<Integer> childStartPosIndexList = new ArrayList<>();
            int groupCount = 0;
            int[] lastIndex = startIndex[i];
            for (int j = 0; j < lastIndex.length; j++) {
                int start = lastIndex[j];
                // A parent group ends where the next parent starts. The last parent runs to the
                // final row.
                int end = j == lastIndex.length - 1 ? dataModel.getRowSize() : lastIndex[j + 1];
                List<Integer> groups = getGroups(i, start, end);
                // Records where this parent's children begin on level i+1. Parents with 2 and then
                // 3 groups get child starts 0 and 2.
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
            // A group starts at the first row and at each row whose value differs from the row
            // before. Only adjacent equal values merge, so rows A, A, B, A give group starts at 0,
            // 2 and 3.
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
        return ExpandTotalTree.create(dataModel, dimensionSize, targetSize, expandIndex, startIndex, childStartPosIndex);
    }
}
