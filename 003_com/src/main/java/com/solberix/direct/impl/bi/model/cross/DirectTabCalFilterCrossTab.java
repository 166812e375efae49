package com.solberix.direct.impl.bi.model.cross;

import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.split.OffSetDataModelTree;
import com.solberix.direct.impl.tree.filter.BIFilter;
import com.solberix.spider.impl.tree.model.array.ArrayTree;

import java.util.List;
import java.util.stream.IntStream;

/**
 * A cross table filtered by conditions on table calculations of its leaf cells. A cell of an x
 * leaf and a y leaf that fails a filter shows no value (NaN); the filters read the cell's
 * summaries through a view of the y tree within the x leaf.
 */
public class DirectTabCalFilterCrossTab extends AbstractCrossTab {

    private static final long serialVersionUID = 1L;

    private final CrossTab crossTab;
    private final List<BIFilter> filters;

    private DirectTabCalFilterCrossTab(CrossTab crossTab, List<BIFilter> filters) {
        super(crossTab.getXTree(), crossTab.getYTree());
        this.crossTab = crossTab;
        this.filters = filters;
    }

    public static DirectTabCalFilterCrossTab create(CrossTab crossTab, List<BIFilter> filters) {
        return new DirectTabCalFilterCrossTab(crossTab, filters);
    }

    @Override
    public double getSummary(int summaryIndex, DataModelTree xNode, DataModelTree yNode) {
        if (isLeaf(xNode) && isLeaf(yNode)) {
            DataModelTree view = new CellView(crossTab.getYTree(), crossTab, xNode);
            for (BIFilter filter : filters) {
                if (!filter.match(yNode.getPos(), view)) {
                    return Double.NaN;
                }
            }
        }
        return crossTab.getSummary(summaryIndex, xNode, yNode);
    }

    private static boolean isLeaf(DataModelTree node) {
        return node.getColumn() == node.getDimensionSize();
    }

    @Override
    public DataModelTree getXTree() {
        return crossTab.getXTree();
    }

    @Override
    public DataModelTree getYTree() {
        return crossTab.getYTree();
    }

    @Override
    public void flush() {
        crossTab.flush();
    }

    @Override
    public DataModel getOriginDataModel() {
        return crossTab.getOriginDataModel();
    }

    /**
     * The y tree with the summaries of the cross table within one x node.
     */
    private static class CellView extends OffSetDataModelTree {

        private static final long serialVersionUID = 1L;

        private final DataModelTree yTree;
        private final CrossTab crossTab;
        private final DataModelTree xNode;

        CellView(DataModelTree yTree, CrossTab crossTab, DataModelTree xNode) {
            super(yTree, IntStream.range(0, yTree.getSummarySize()).toArray(), yTree.getDimensionSize());
            this.yTree = yTree;
            this.crossTab = crossTab;
            this.xNode = xNode;
        }

        @Override
        public double getSummary(int column, int pos, int summaryIndex) {
            DataModelTree yNode = yTree instanceof ArrayTree
                    ? ArrayTree.create(((ArrayTree) yTree).getTreeArrayInfo(), pos, column) : yTree;
            return crossTab.getSummary(summaryIndex, xNode, yNode);
        }
    }
}
