/*
 * Summary for a second tree that answers each node by translating its position into the first tree
 * and reading the first tree's summary there. The translation goes from this tree's info index to
 * a value info, through filterIndex to the first tree's value info, and then to a first-tree
 * position. Results are cached per level in firstPos, where -1 means not yet computed. Levels at
 * or beyond the cache depth are translated again on every call.
 */
package com.solberix.direct.impl.hyper.procedure.make.tree;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.tree.model.array.AbstractTableCalSummary;
import com.solberix.spider.impl.tree.model.array.Summary;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

import java.util.Arrays;

public class DirectSecond2FirstCalculateSummary extends AbstractTableCalSummary {

    private final TreeArrayInfo treeArrayInfo;
    private final int[] filterIndex;
    private final DataModelTree firstTree;
    private final Summary summary;
    /**
     * Indexed as [column][info index], with sizes taken from the tree depth and each column's
     * depth in treeArrayInfo.
     */
    private int[][] firstPos;

    public DirectSecond2FirstCalculateSummary(TreeArrayInfo treeArrayInfo, DataModelTree firstTree, Summary summary, int[] filterIndex) {
        this.treeArrayInfo = treeArrayInfo;
        this.firstTree = firstTree;
        this.summary = summary;
        this.filterIndex = filterIndex;
        initPosArr();
    }

    private void initPosArr() {
        firstPos = new int[treeArrayInfo.getTreeDepth()][];
        for (int i = 0; i < firstPos.length; i++) {
            firstPos[i] = new int[treeArrayInfo.getColumnDeep(i)];
            Arrays.fill(firstPos[i], -1);
        }
    }

    public void init() {

    }

    @Override
    public double getSummary(int col, int pos) {
        // The column is kept as is; only the position is translated, so both trees are assumed to
        // share column numbering.
        return summary.getSummary(col, getFirstPosBySecondPos(col, pos));
    }

    public int getFirstPosBySecondPos(int col, int pos) {
        // Column 0 is the root, which always maps to position 0.
        if (col == 0) {
            return 0;
        }
        int infoIndex = treeArrayInfo.getInfoIndex(col, pos);
        // Columns at or beyond the cache depth are translated without caching.
        boolean cached = col < firstPos.length;
        if (!cached || firstPos[col][infoIndex] == -1) {
            int valueInfo = treeArrayInfo.getValueInfo(col, infoIndex);
            // filterIndex maps this tree's value info to the first tree's value info. For example,
            // if valueInfo is 4 and filterIndex[4] is 9, the first tree is searched for value info
            // 9 in the same column.
            int firstValueInfo = filterIndex[valueInfo];
            int firstInfoIndex = firstTree.getInfoByValueInfo(col, firstValueInfo);
            int first = firstTree.getPosByInfo(col, firstInfoIndex);
            if (!cached) {
                return first;
            }
            firstPos[col][infoIndex] = first;
        }
        return firstPos[col][infoIndex];
    }

    public double getShowSummary(int col, int pos) {
        throw new UnsupportedOperationException();
    }

    public void flush() {

    }
}
