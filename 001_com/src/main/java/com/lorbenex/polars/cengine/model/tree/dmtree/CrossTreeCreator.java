/*
 * Builds the same array tree as its parent but attaches no summaries, because createSummary is
 * overridden to return an empty array.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.datamodel.DataModel;

import it.unimi.dsi.fastutil.ints.IntList;

public class CrossTreeCreator extends ArrayTreeCreator {


    public CrossTreeCreator(DataModel dataModel, IntList fieldIndexes) {
        super(dataModel, fieldIndexes);
    }

    @Override
    protected Summary[] createSummary(TreeArrayInfo treeArrayInfo) {
        //交叉树不创建汇总
        return new Summary[0];
    }
}
