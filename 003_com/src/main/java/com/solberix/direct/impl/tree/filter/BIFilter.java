package com.solberix.direct.impl.tree.filter;

import com.solberix.api.model.DataModelTree;

/**
 * A filter on the nodes of one column (depth) of a tree.
 */
public interface BIFilter {

    /**
     * The tree column whose nodes are filtered.
     */
    int getTreeCol();

    /**
     * Whether the node at pos of that column passes.
     */
    boolean match(int pos, DataModelTree tree);
}
