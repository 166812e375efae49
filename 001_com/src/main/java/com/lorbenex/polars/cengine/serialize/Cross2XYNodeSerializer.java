/*
 * Turns a cross table into one proto message made of an X tree, a Y tree and a table of cell
 * values. The inherited serialize calls buildXYNode, which picks a path by the runtime type of the
 * source. A full CrossTab is paged first with the page infos given at construction. A PartCrossTab
 * brings trees that are already paged, plus flags saying which trees to send, and a holder just
 * returns the node it holds. Both building paths set the three size fields, emit tree nodes
 * through createXYNode and fill the cell map through fillTable.
 */
package com.lorbenex.polars.cengine.serialize;

import com.lorbenex.polars.cengine.crosstree.cache.CrossXYNodeHolder;
import com.lorbenex.polars.cengine.crosstree.stream.PartCrossTab;
import com.lorbenex.polars.cengine.model.cross.CrossTab;
import com.lorbenex.polars.cengine.model.tree.dmtree.SimplePageTree;
import com.lorbenex.polars.cengine.model.tree.page.GroupPageInfo;
import com.lorbenex.polars.cengine.model.tree.page.HiGroupPage;
import com.lorbenex.polars.cengine.model.tree.page.IdGenerator;
import com.lorbenex.polars.server.worker.CustomCrossXYNode;
import com.lorbenex.polars.server.worker.CustomNodeProto;

/**
 * 十字表序列化成2个tree 加 1 个 table的方式
 *
 */
public class Cross2XYNodeSerializer extends CrossXYNodeSerializerSupport {

    /**
     * Page position and size used to cut the column tree of a full CrossTab; the PartCrossTab and
     * holder paths never read these.
     */
    private final GroupPageInfo xPageInfo;
    private final GroupPageInfo yPageInfo;

    public Cross2XYNodeSerializer(GroupPageInfo xPageInfo, GroupPageInfo yPageInfo, boolean serializeXTotal, boolean serializeYTotal, boolean serializeEmptyTarget) {
        super(serializeXTotal, serializeYTotal, serializeEmptyTarget);
        this.xPageInfo = xPageInfo;
        this.yPageInfo = yPageInfo;
    }

    @Override
    protected CustomCrossXYNode buildXYNode(Object source) {
        // Any other source, including null (instanceof is false for null), ends in
        // UnsupportedOperationException.
        if (source instanceof CrossTab) {
            return buildXYNode((CrossTab) source);
        } else if (source instanceof PartCrossTab) {
            return buildXYNode((PartCrossTab) source);
        } else if (source instanceof CrossXYNodeHolder) {
            // The held node is returned as it is, with no paging and no filtering by the total or
            // empty flags.
            return ((CrossXYNodeHolder) source).getCrossXYNode();
        } else {
            throw new UnsupportedOperationException("Cross2XYNodeSerializer can not serialize " + source);
        }
    }

    private CustomCrossXYNode buildXYNode(CrossTab crossTab) {
        // Both trees are paged with the same generator instance.
        IdGenerator idGenerator = IdGenerator.getInstance();
        SimplePageTree xSimplePageTree = new HiGroupPage(crossTab.getXTree(), xPageInfo, idGenerator).page();
        SimplePageTree ySimplePageTree = new HiGroupPage(crossTab.getYTree(), yPageInfo, idGenerator).page();

        CustomCrossXYNode.Builder xyNodeBuilder = CustomCrossXYNode.newBuilder();

        // X size is the column count and Y size the row count of the cross info; total size is the
        // row count of the original data model, not a cell count.
        xyNodeBuilder.setXTotalSize(crossTab.getCrossInfo().getColSize());
        xyNodeBuilder.setYTotalSize(crossTab.getCrossInfo().getRowSize());
        xyNodeBuilder.setTotalSize(crossTab.getCrossInfo().getOriginDataModel().getRowSize());

        CustomNodeProto xCustomNode = createXYNode(xSimplePageTree);
        CustomNodeProto yCustomNode = createXYNode(ySimplePageTree);
        xyNodeBuilder.setXNode(xCustomNode);
        xyNodeBuilder.setYNode(yCustomNode);

        // The table is filled only after both trees are paged, because cells are keyed by paged
        // node ids, so only nodes on the current pages get cells.
        fillTable(xSimplePageTree, ySimplePageTree, crossTab, xyNodeBuilder.getMutableTable());
        return xyNodeBuilder.build();
    }

    private CustomCrossXYNode buildXYNode(PartCrossTab partCrossTab) {

        CustomCrossXYNode.Builder xyNode = CustomCrossXYNode.newBuilder();
        // A part may leave out either tree, but the table is still filled from both trees, so cell
        // keys can name nodes that are not in this message.
        if (partCrossTab.serializeX) {
            xyNode.setXNode(createXYNode(partCrossTab.xTree));
        }
        if (partCrossTab.serializeY) {
            xyNode.setYNode(createXYNode(partCrossTab.yTree));
        }

        xyNode.setXTotalSize(partCrossTab.crossTab.getCrossInfo().getColSize());
        xyNode.setYTotalSize(partCrossTab.crossTab.getCrossInfo().getRowSize());
        // Unlike the CrossTab path, this reads the origin data model from the cross tab itself
        // rather than through its cross info.
        xyNode.setTotalSize(partCrossTab.crossTab.getOriginDataModel().getRowSize());
        fillTable(partCrossTab.xTree, partCrossTab.yTree, partCrossTab.crossTab, xyNode.getMutableTable());
        return xyNode.build();
    }

}
