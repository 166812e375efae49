package com.solberix.direct.impl.tree.model;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.tree.filter.BIFilter;

import java.util.List;

/**
 * A tree filtered by conditions on table calculations. The table calculations are computed on the
 * whole tree, so the filters read the tree's own summaries and only hide nodes.
 */
public class TabCalFilterTree extends FilterTree {

    private static final long serialVersionUID = 1L;

    private TabCalFilterTree(DataModelTree node, DataModelTree root, List<BIFilter> filters) {
        super(node, root, filters);
    }

    public static TabCalFilterTree create(DataModelTree tree, List<BIFilter> filters) {
        return new TabCalFilterTree(tree, tree, filters);
    }

    @Override
    protected FilterTree createNode(DataModelTree child) {
        return new TabCalFilterTree(child, root, filters);
    }
}
