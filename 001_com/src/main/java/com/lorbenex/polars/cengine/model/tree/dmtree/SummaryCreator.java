/*
 * Factory interface producing an array of Summary objects.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

public interface SummaryCreator {

    Summary[] create();
}
