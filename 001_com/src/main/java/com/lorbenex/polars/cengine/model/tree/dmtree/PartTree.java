/*
 * Lightweight tree node holding a value, a list of child nodes and the level and position of a
 * node in an originating DataModelTree. Children are appended one at a time through addChild,
 * which returns the node for chaining, and getNode reads them back by index. Summary values are
 * not held here: the summary accessors throw, and only the summary count comes from the origin
 * tree. getRetainedSize walks the whole subtree.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.tree.Tree;
import com.lorbenex.polars.cengine.model.utils.CollectionUtils;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import java.util.ArrayList;
import java.util.List;

import org.openjdk.jol.info.ClassLayout;

public class PartTree implements Tree {
    /**
     * Covers the node plus the shell of its child ArrayList; the list's backing array is estimated
     * separately in getRetainedSize.
     */
    public static final long INSTANCE_SIZE = ClassLayout.parseClass(PartTree.class).instanceSize() + ClassLayout.parseClass(ArrayList.class).instanceSize();
    private Object value;
    private final List<PartTree> childList = new ArrayList<>(1);
    /**
     * 在原先的DataModelTree中的col，pos
     */
    private int col;
    private int pos;

    private int id;
    /**
     * 原先的dataModelTree
     */
    private DataModelTree originTree;

    public PartTree() {

    }

    public PartTree(Object value, DataModelTree tree, int col, int pos, int id) {
        this.value = value;
        this.col = col;
        this.pos = pos;
        this.originTree = tree;
        this.id = id;
    }

    public DataModelTree getOriginTree() {
        return originTree;
    }


    /**
     * Returns null instead of throwing when there are no children.
     */
    public PartTree getLastChild() {
        if (CollectionUtils.isNotEmpty(childList)) {
            return childList.get(CollectionUtils.getSize(childList) - 1);
        }
        return null;
    }

    public PartTree addChild(PartTree node) {
        // Null children are ignored, so getSize counts only real nodes.
        if (null != node) {
            childList.add(node);
        }
        return this;
    }

    public PartTree addSummary(Object number) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getSummary(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getValue() {
        return value;
    }

    public int getCol() {
        return col;
    }

    public PartTree setCol(int col) {
        this.col = col;
        return this;
    }

    public int getPos() {
        return pos;
    }

    public PartTree setPos(int pos) {
        this.pos = pos;
        return this;
    }

    @Override
    public PartTree getNode(int i) {
        // Indexes children in the order they were added; an index out of range throws from the
        // list.
        return childList.get(i);
    }

    @Override
    public Tree getNode(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSize() {
        return childList.size();
    }

    @Override
    public int getSummarySize() {
        // The count is read from the origin tree, so the node must have one.
        return originTree.getSummarySize();
    }

    @Override
    public long getRetainedSize() {
        // Adds each child's retained size recursively and estimates the backing array as 1.5 times
        // the child count in references: 4 children give 4 + 2 = 6 references. The origin tree is
        // not counted.
        return INSTANCE_SIZE +
                RamUsageEstimator.sizeOf(value) +
                childList.stream().mapToLong(KnownSize::getRetainedSize).sum() +
                // ArrayList的capacity自动扩展为旧capacity的1.5倍
                (long) (childList.size() + (childList.size() >> 1)) * RamUsageEstimator.NUM_BYTES_OBJECT_REF;
    }

    public int getId() {
        return id;
    }
}
