package com.solberix.direct.impl.tree.model;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.split.OffSetDataModelTree;
import com.solberix.direct.impl.tree.filter.BIFilter;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * A view of a tree that shows only the nodes passing the filters. A node passes when every filter
 * of its column matches it and, above the deepest filtered column, when one of its children
 * passes. Values and summaries stay those of the tree.
 */
public class FilterTree extends OffSetDataModelTree {

    private static final long serialVersionUID = 1L;

    protected final DataModelTree node;
    protected final DataModelTree root;
    protected final List<BIFilter> filters;
    private transient int[] children;

    public FilterTree(DataModelTree tree, List<BIFilter> filters) {
        this(tree, tree, filters);
    }

    protected FilterTree(DataModelTree node, DataModelTree root, List<BIFilter> filters) {
        super(node, IntStream.range(0, node.getSummarySize()).toArray(), node.getDimensionSize());
        this.node = node;
        this.root = root;
        this.filters = filters == null ? new ArrayList<>() : filters;
    }

    /**
     * A node of the same view; subclasses make nodes of their own kind.
     */
    protected FilterTree createNode(DataModelTree child) {
        return new FilterTree(child, root, filters);
    }

    private int filterColumn(BIFilter filter) {
        return filter.getTreeCol() < 0 ? root.getDimensionSize() : filter.getTreeCol();
    }

    private int deepestFilterColumn() {
        int deepest = -1;
        for (BIFilter filter : filters) {
            deepest = Math.max(deepest, filterColumn(filter));
        }
        return deepest;
    }

    /**
     * Whether the node passes the filters of its own column and has a passing child where one is
     * needed.
     */
    protected boolean isVisible(DataModelTree child) {
        int column = child.getColumn();
        int pos = child.getPos();
        for (BIFilter filter : filters) {
            if (filterColumn(filter) == column && !filter.match(pos, root)) {
                return false;
            }
        }
        if (column < deepestFilterColumn()) {
            for (int i = 0; i < child.getSize(); i++) {
                if (isVisible(child.getNode(i))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private int[] children() {
        if (children == null) {
            List<Integer> visible = new ArrayList<>();
            for (int i = 0; i < node.getSize(); i++) {
                if (isVisible(node.getNode(i))) {
                    visible.add(i);
                }
            }
            children = visible.stream().mapToInt(Integer::intValue).toArray();
        }
        return children;
    }

    @Override
    public DataModelTree getNode(int index) {
        int[] visible = children();
        if (index >= visible.length) {
            throw new ArrayIndexOutOfBoundsException("child node max index is:" + (visible.length - 1) + ", require index:" + index);
        }
        return createNode(node.getNode(visible[index]));
    }

    @Override
    public DataModelTree getNode(Object key) {
        for (int i = 0; i < getSize(); i++) {
            DataModelTree child = getNode(i);
            if (CompareUtils.isEqual(key, child.getValue())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public int getSize() {
        return children().length;
    }

    /**
     * Sorting changes the order of the children, so the visible ones are found again.
     */
    @Override
    public void dimensionSort(int dimensionIndex, boolean isAsc) {
        super.dimensionSort(dimensionIndex, isAsc);
        children = null;
    }

    @Override
    public void targetSort(int targetIndex, boolean isAsc) {
        super.targetSort(targetIndex, isAsc);
        children = null;
    }
}
