/*
 * Base type for data providers whose items are Tree objects held in a NoneReferenceDataHolder,
 * meant for grouping and aggregating by dimension. The constructor takes the blocks and the
 * aggregation config but stores neither.
 */
package com.lorbenex.polars.cengine.tree;

import com.lorbenex.polars.cengine.NoneReferenceDataHolder;
import com.lorbenex.polars.cengine.OnceCustomDataProvider;
import com.lorbenex.polars.cengine.block.BlocksProvider;
import com.lorbenex.polars.cengine.model.tree.Tree;

/**
 * tree主要是维度聚合场景 用于分组聚合
 *
 */
public abstract class TreeProvider extends OnceCustomDataProvider<Tree, NoneReferenceDataHolder<Tree>> {


    public TreeProvider(BlocksProvider blocksProvider,BlocksAggregate2TreeConfig config) {
    }



}
