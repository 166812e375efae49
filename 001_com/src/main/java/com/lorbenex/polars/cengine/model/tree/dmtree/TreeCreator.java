/*
 * Factory interface with one method that builds a DataModelTree.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

public interface TreeCreator {


    DataModelTree create();
}
