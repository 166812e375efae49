/*
 * Node-producing booster for aggregate-to-tree configs. emptyResult gives an EmptyNode sized by
 * the number of aggregate fields, and mapReduce returns it when there are no blocks; map and
 * reduce throw UnsupportedOperationException.
 */
package com.lorbenex.polars.cengine.indexboost;

import com.lorbenex.polars.cengine.model.tree.node.EmptyNode;
import com.lorbenex.polars.cengine.model.tree.node.Node;
import com.lorbenex.polars.cengine.tree.BlocksAggregate2TreeConfig;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;

import java.util.List;

public class BlocksToNodeIndexBooster extends AbstractMRIndexBooster<Node, BlocksAggregate2TreeConfig> {
    @Override
    protected Node emptyResult(BlocksAggregate2TreeConfig config) {
        return new EmptyNode(config.getAggregateFields().size());
    }

    @Override
    protected Node map(BlocksAggregate2TreeConfig config, Block block, Context context) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected Node reduce(BlocksAggregate2TreeConfig config, List<Node> results, Context context) {
        throw new UnsupportedOperationException();
    }
}
