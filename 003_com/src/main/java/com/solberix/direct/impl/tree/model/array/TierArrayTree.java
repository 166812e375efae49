package com.solberix.direct.impl.tree.model.array;

import com.solberix.api.model.DataModelTree;
import com.solberix.spider.impl.tree.model.array.ArrayTree;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

import java.util.List;
import java.util.Map;

/**
 * An array tree whose tier targets are read from the tree of the tier with as many dimensions as
 * the node's column. The node is found in the tier tree by its info index, so the value follows
 * the node when this tree is sorted.
 */
public class TierArrayTree extends ArrayTree {

    private static final long serialVersionUID = 1L;

    private final Map<Integer, DataModelTree> modelTreeMap;
    private final List<Integer> tierTargetIndex;

    protected TierArrayTree(TreeArrayInfo info, int pos, int column,
                            Map<Integer, DataModelTree> modelTreeMap, List<Integer> tierTargetIndex) {
        super(info, pos, column);
        this.modelTreeMap = modelTreeMap;
        this.tierTargetIndex = tierTargetIndex;
    }

    public static TierArrayTree create(TreeArrayInfo info, int pos, int column,
                                       Map<Integer, DataModelTree> modelTreeMap, List<Integer> tierTargetIndex) {
        return new TierArrayTree(info, pos, column, modelTreeMap, tierTargetIndex);
    }

    @Override
    protected ArrayTree createNode(int pos, int column) {
        return create(treeArrayInfo, pos, column, modelTreeMap, tierTargetIndex);
    }

    @Override
    public double getSummary(int index) {
        return getSummary(column, pos, index);
    }

    @Override
    public double getSummary(int column, int pos, int summaryIndex) {
        if (tierTargetIndex != null && tierTargetIndex.contains(summaryIndex)) {
            DataModelTree tier = modelTreeMap.get(column);
            if (tier == null) {
                return Double.NaN;
            }
            if (column == 0) {
                return tier.getSummary(0, 0, summaryIndex);
            }
            int info = treeArrayInfo.getInfoIndex(column, pos);
            return tier.getSummary(column, tier.getPosByInfo(column, info), summaryIndex);
        }
        return super.getSummary(column, pos, summaryIndex);
    }
}
