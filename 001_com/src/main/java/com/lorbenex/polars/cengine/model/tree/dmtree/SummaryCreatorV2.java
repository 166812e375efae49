/*
 * Keeps a TreeArrayInfo for subclasses; create itself throws UnsupportedOperationException.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

public class SummaryCreatorV2 implements SummaryCreator {

    protected TreeArrayInfo treeArrayInfo;

    SummaryCreatorV2(TreeArrayInfo treeArrayInfo) {
        this.treeArrayInfo = treeArrayInfo;
    }

    @Override
    public Summary[] create() {
        throw new UnsupportedOperationException();
    }

}
