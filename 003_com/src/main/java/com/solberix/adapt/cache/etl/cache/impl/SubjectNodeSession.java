/*
 * Holds the ordered list of cache nodes built from the ETL items of one session, each new node
 * appended after the current tail. appendOperator starts the chain with a SubjectNodeImpl that has
 * no predecessor, and later calls let the tail create the next node. The list and the node chain
 * therefore grow together, and index i holds the node for the i-th appended item. getNodeListInfo
 * reads each node's cache meta in that same order.
 */
package com.solberix.adapt.cache.etl.cache.impl;

import com.solberix.adapt.cache.etl.cache.api.CacheNode;
import com.solberix.adapt.cache.etl.cache.api.EtlCacheSession;
import com.solberix.adapt.cache.etl.cache.api.PolarsEditContext;
import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.api.operator.ETLItem;

import java.util.ArrayList;
import java.util.List;

public class SubjectNodeSession implements EtlCacheSession {

    private static final int INIT_NODE_CAPACITY = 10;
    /**
     * Index order matches append order; getCacheNode throws for an index outside the list.
     */
    private final List<CacheNode> nodeCacheList = new ArrayList<>(INIT_NODE_CAPACITY);
    private final PolarsEditContext simpleContext;

    public SubjectNodeSession(PolarsEditContext simpleContext) {
        this.simpleContext = simpleContext;
    }


    @Override
    public void appendOperator(ETLItem operator) {
        // The first item gets a node with a null previous; each later item is created by the tail,
        // so its node links back to the tail.
        CacheNode tail = tail();
        if (tail == null) {
            tail = new SubjectNodeImpl(operator, simpleContext, null);
        } else {
            tail = tail.appendOperator(operator);
        }
        nodeCacheList.add(tail);
    }

    @Override
    public CacheNode getCacheNode(int index) {
        return nodeCacheList.get(index);
    }

    @Override
    public List<BlockNodeMeta> getNodeListInfo() {
        List<BlockNodeMeta> nodes = new ArrayList<>();

        for (CacheNode polarsNode : nodeCacheList) {
            nodes.add(polarsNode.getCurrentCacheInfo().getCache());
        }
        return nodes;
    }

    private CacheNode tail() {
        if (nodeCacheList.isEmpty()) {
            return null;
        }
        return nodeCacheList.get(nodeCacheList.size() - 1);
    }
}
