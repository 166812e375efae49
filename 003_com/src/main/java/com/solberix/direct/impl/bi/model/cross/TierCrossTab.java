package com.solberix.direct.impl.bi.model.cross;

import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.bi.model.cross.summarycache.TierCrossTabContext;
import com.solberix.spider.impl.tree.model.array.ArrayTree;

/**
 * A cross table merged from the tables of its tiers. A tier target of the cell of an x node of
 * column i and a y node of column j is read from the table grouped by i x dimensions and j y
 * dimensions; any other target from the deepest table. The nodes are found in that table's trees
 * by their info index, so values follow the nodes when the merged trees are sorted.
 */
public class TierCrossTab extends AbstractCrossTab {

    private static final long serialVersionUID = 1L;

    private final TierCrossTabContext context;

    private TierCrossTab(DataModelTree xTree, DataModelTree yTree, TierCrossTabContext context) {
        super(xTree, yTree);
        this.context = context;
    }

    public static TierCrossTab create(DataModelTree xTree, DataModelTree yTree, TierCrossTabContext context) {
        return new TierCrossTab(xTree, yTree, context);
    }

    @Override
    public double getSummary(int summaryIndex, DataModelTree xNode, DataModelTree yNode) {
        CrossTierIndex index = context.getTierTargetIndex() != null && context.getTierTargetIndex().contains(summaryIndex)
                ? new CrossTierIndex(xNode.getColumn(), yNode.getColumn())
                : new CrossTierIndex(xTree.getDimensionSize(), yTree.getDimensionSize());
        int position = context.getIndexes().get(index);
        if (position < 0) {
            return Double.NaN;
        }
        CrossTab tab = context.getCrossTabs().get(position);
        return tab.getSummary(summaryIndex, node(tab.getXTree(), xNode), node(tab.getYTree(), yNode));
    }

    /**
     * The node of the tier tree with the same column and info index as the node of the merged tree.
     */
    private static DataModelTree node(DataModelTree tierTree, DataModelTree node) {
        int column = node.getColumn();
        if (column == 0 || !(tierTree instanceof ArrayTree)) {
            return tierTree;
        }
        int info = node.getInfoByPos(column, node.getPos());
        return ArrayTree.create(((ArrayTree) tierTree).getTreeArrayInfo(), tierTree.getPosByInfo(column, info), column);
    }

    @Override
    public void flush() {
        context.getCrossTabs().forEach(CrossTab::flush);
    }

    @Override
    public DataModel getOriginDataModel() {
        int position = context.getIndexes().get(new CrossTierIndex(xTree.getDimensionSize(), yTree.getDimensionSize()));
        CrossTab tab = context.getCrossTabs().get(position < 0 ? context.getCrossTabs().size() - 1 : position);
        return tab.getOriginDataModel();
    }
}
