package com.solberix.direct.impl.tree.model;

import com.solberix.api.model.DataModelTree;

/**
 * Builds the tree of a query result.
 */
public interface TreeCreator {

    DataModelTree create();
}
