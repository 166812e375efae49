/*
 * Keeps a directed network of unversioned data nodes in a node store bound to the network name,
 * with an id-to-node map loaded once at construction and written back whole after each node
 * change. Each connection is recorded twice, in the source's successor set and in the target's
 * predecessor set, and the methods here update both sides together. Snap edges between versions
 * are added to and removed from the edge object the store returns for an unversioned pair. Every
 * public method locks the instance, and calls between them re-enter the same lock.
 */
package com.lorbenex.polars.map;

import com.lorbenex.polars.rocks.MetaStore;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The data network kept in a meta store under its name. Nodes are held without versions; the
 * successor and predecessor sets of each node are stored beside the node list.
 */
public class PolarsDataNetwork implements MutableDataNetwork {

    private final NodeStore store;
    /**
     * Keyed by node id, so a second node with the same id counts as already present.
     */
    private final Map<String, DataNode> nodes;

    public PolarsDataNetwork(String name, MetaStore metaStore) {
        this.store = new RocksNodeStore(metaStore, name);
        this.nodes = new HashMap<>(store.readNetworkNodes());
    }

    @Override
    public synchronized boolean addNode(DataNode node) {
        DataNode n = DataNode.ensureNoVersion(node);
        if (nodes.containsKey(n.getId())) {
            return false;
        }
        nodes.put(n.getId(), n);
        store.storeNetworkNodes(nodes);
        return true;
    }

    @Override
    public synchronized boolean removeNode(DataNode node) {
        DataNode n = DataNode.ensureNoVersion(node);
        if (!nodes.containsKey(n.getId())) {
            return false;
        }
        // Both directions are unlinked before the node goes: for each target the edge is deleted
        // and this node dropped from the target's predecessor set, then the same for each
        // predecessor, and only then are the node's own sets and its entry removed.
        for (DataNode tar : store.readSuccessorNodes(n)) {
            store.deleteEdge(store.getEdge(n, tar));
            Set<DataNode> predecessors = store.readPredecessorNodes(tar);
            predecessors.remove(n);
            store.storePredecessorNodes(tar, predecessors);
        }
        for (DataNode src : store.readPredecessorNodes(n)) {
            store.deleteEdge(store.getEdge(src, n));
            Set<DataNode> successors = store.readSuccessorNodes(src);
            successors.remove(n);
            store.storeSuccessorNodes(src, successors);
        }
        store.deleteSuccessorNodes(n);
        store.deletePredecessorNodes(n);
        nodes.remove(n.getId());
        store.storeNetworkNodes(nodes);
        return true;
    }

    @Override
    public synchronized boolean connectEdge(DataNode src, DataNode tar) {
        DataNode s = DataNode.ensureNoVersion(src);
        DataNode t = DataNode.ensureNoVersion(tar);
        // addNode returns early when the node exists, so connecting known nodes does not rewrite
        // the node list.
        addNode(s);
        addNode(t);
        Set<DataNode> successors = store.readSuccessorNodes(s);
        // An existing connection returns false before the predecessor set is written.
        if (!successors.add(t)) {
            return false;
        }
        store.storeSuccessorNodes(s, successors);
        Set<DataNode> predecessors = store.readPredecessorNodes(t);
        predecessors.add(s);
        store.storePredecessorNodes(t, predecessors);
        return true;
    }

    @Override
    public synchronized boolean putEdge(DataNodeWithVersion src, DataNodeWithVersion tar, EdgeValue value) {
        DataNode s = src.dropVersion();
        DataNode t = tar.dropVersion();
        // The result of connectEdge is ignored; the return value tells only whether this snap
        // edge, stamped with the current time, was new.
        connectEdge(s, t);
        return store.getEdge(s, t).addSnapEdge(new SimpleSnapEdge(src, tar, value, System.currentTimeMillis()));
    }

    @Override
    public synchronized Optional<SnapEdge> removeEdge(DataNodeWithVersion src, DataNodeWithVersion tar) {
        DataNode s = src.dropVersion();
        DataNode t = tar.dropVersion();
        // The successor check means getEdge is only called for nodes that are connected.
        if (!store.readSuccessorNodes(s).contains(t)) {
            return Optional.empty();
        }
        return store.getEdge(s, t).removeSnapEdge(src, tar);
    }

    @Override
    public synchronized Optional<DataEdge> getEdgeValue(EndpointPair<? extends DataNode> pair) {
        DataNode s = DataNode.ensureNoVersion(pair.source());
        DataNode t = DataNode.ensureNoVersion(pair.target());
        if (!store.readSuccessorNodes(s).contains(t)) {
            return Optional.empty();
        }
        return Optional.of(store.getEdge(s, t));
    }

    @Override
    public synchronized Iterable<? extends DataNode> successors(DataNode node) {
        return store.readSuccessorNodes(DataNode.ensureNoVersion(node));
    }
}
