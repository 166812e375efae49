/*
 * Shared logic for turning paged X and Y trees plus a CrossTab into proto parts. createXYNode
 * copies a paged tree recursively into nested node protos. fillTable walks every pair of X and Y
 * part trees, collects one value per summary target and stores them in a map keyed by the pair of
 * node ids. The three flags set at construction decide whether total nodes and all-empty cells are
 * written. A subclass supplies buildXYNode, to which serialize simply forwards.
 */
package com.lorbenex.polars.cengine.serialize;

import com.lorbenex.polars.cengine.model.cross.CrossTab;
import com.lorbenex.polars.cengine.model.summary.object.SummaryObject;
import com.lorbenex.polars.cengine.model.tree.dmtree.PartTree;
import com.lorbenex.polars.cengine.model.tree.dmtree.SimplePageTree;
import com.lorbenex.polars.cengine.model.tree.page.PartTreeIterator;
import com.lorbenex.polars.cengine.model.utils.NullUtils;
import com.lorbenex.polars.server.worker.CustomCrossXYNode;
import com.lorbenex.polars.server.worker.CustomNodeProto;
import com.lorbenex.polars.server.worker.CustomNodeValueProto;
import com.lorbenex.polars.server.worker.CustomNodeValueType;
import com.lorbenex.polars.server.worker.CustomNodeValuesProto;
import com.lorbenex.polars.tools.IntIntPair;

import java.util.Map;

abstract class CrossXYNodeSerializerSupport {

    /**
     * Cap on the number of single values written into one table, 1 << 20 = 1,048,576, counted
     * across all cells and not per cell.
     */
    private static final int CUSTOM_NODE_VALUES_MAX_SIZE = 1 << 20;

    private final boolean serializeXTotal;
    private final boolean serializeYTotal;
    private final boolean serializeEmptyTarget;

    protected CrossXYNodeSerializerSupport(boolean serializeXTotal, boolean serializeYTotal, boolean serializeEmptyTarget) {
        this.serializeXTotal = serializeXTotal;
        this.serializeYTotal = serializeYTotal;
        this.serializeEmptyTarget = serializeEmptyTarget;
    }

    public CustomCrossXYNode serialize(Object source) {
        return buildXYNode(source);
    }

    protected abstract CustomCrossXYNode buildXYNode(Object source);

    protected CustomNodeProto createXYNode(SimplePageTree simplePageTree) {
        CustomNodeProto.Builder nodeProtoBuilder = CustomNodeProto.newBuilder();
        nodeProtoBuilder.setId(simplePageTree.getId());
        nodeProtoBuilder.setValue(ProtoBridge.obj2Proto(simplePageTree.getValue()));
        // Size comes from the tree before paging, so the receiver sees the full child count even
        // when only one page of children is sent.
        nodeProtoBuilder.setSize(simplePageTree.getOriginTreeSize());

        // Children come only from the paged tree, and recursion depth follows tree depth.
        int size = simplePageTree.getSize();
        for (int i = 0; i < size; i++) {
            nodeProtoBuilder.addChildren(createXYNode(simplePageTree.getNode(i)));
        }
        return nodeProtoBuilder.build();
    }

    protected void fillTable(SimplePageTree xSimpleTree,
                             SimplePageTree ySimpleTree,
                             CrossTab crossTab,
                             Map<Long, CustomNodeValuesProto> table) {

        PartTreeIterator partTreeXIterator = new PartTreeIterator(xSimpleTree.getTree());
        // Number of summary targets per cell, read from the X tree; each cell gets that many
        // values in target index order.
        int size = xSimpleTree.getSummarySize();
        int valueSize = 0;
        //遍历结果树
        while (partTreeXIterator.hasNext()) {

            // A new Y iterator is needed for each X node because the inner loop runs the previous
            // one to its end.
            PartTreeIterator partTreeYIterator = new PartTreeIterator(ySimpleTree.getTree());
            PartTree xPartTree = partTreeXIterator.next();
            // A part tree with children counts as a total here, so with the flag off only leaf
            // nodes of size 0 get rows; for example, of A with children a1 and a2, only a1 and a2
            // are written.
            if (!serializeXTotal && xPartTree.getSize() != 0) {
                continue;
            }

            while (partTreeYIterator.hasNext()) {

                PartTree yPartTree = partTreeYIterator.next();
                if (!serializeYTotal && yPartTree.getSize() != 0) {
                    continue;
                }

                CustomNodeValuesProto.Builder valuesBuilder = CustomNodeValuesProto.newBuilder();
                // Stays true only if every target value has type NULL or a double that NullUtils
                // calls illegal.
                boolean allNullOrIllegal = true;
                for (int i = 0; i < size; i++) {
                    SummaryObject summaryObject = crossTab.getSummaryObject(i, xPartTree.getOriginTree(), yPartTree.getOriginTree());
                    CustomNodeValueProto valueProto = summaryObject.accept(ProtoBridge.SummaryObject2Proto.INSTANCE);
                    valuesBuilder.addValue(valueProto);
                    if (valueProto.getType() != CustomNodeValueType.NULL && !NullUtils.isIllegal(valueProto.getDoubleValue())) {
                        // 当前row-cols有目标非Illegal非Null
                        allNullOrIllegal = false;
                    }
                }
                // 当前row-cols全空
                if (!serializeEmptyTarget && allNullOrIllegal) {
                    // Empty cells are dropped before counting, so they do not use up the value
                    // limit.
                    continue;
                }
                // The limit counts values, not cells: with 4 targets, 262,144 cells make exactly
                // 1,048,576 values and pass, while the next cell makes 1,048,580 and throws,
                // leaving the table partly filled.
                valueSize += valuesBuilder.getValueCount();
                if (valueSize > CUSTOM_NODE_VALUES_MAX_SIZE) {
                    throw new IllegalStateException("too many target values to serialize, over limit " + CUSTOM_NODE_VALUES_MAX_SIZE);
                }
                // IntIntPair.encode packs the X id and Y id into one long key; a repeated pair
                // overwrites the earlier entry.
                table.put(IntIntPair.encode(xPartTree.getId(), yPartTree.getId()), valuesBuilder.build());
            }
        }
    }

}
