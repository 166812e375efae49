/*
 * Holds the snap edges of one source to target pair, reads them from the NodeStore on first use
 * and writes the full list back after each add or remove. A single reentrant lock serializes
 * changes, and snap edges whose unversioned endpoints are not this pair are rejected.
 */
package com.lorbenex.polars.map;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public class SimpleDataEdge implements DataEdge {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleDataEdge.class);

    private final DataNode src;
    private final DataNode tar;
    private final Lock lock = new ReentrantLock();
    private final NodeStore nodeStore;
    private final EndpointPair<DataNode> pair;
    /**
     * Null until first loaded; after that it is the one mutable list that add and remove change in
     * place.
     */
    private List<SnapEdge> snapEdges;

    public SimpleDataEdge(DataNode src, DataNode tar, NodeStore nodeStore) {
        // Endpoints are passed through ensureNoVersion, so equals and hashCode compare nodes
        // without versions.
        this.src = DataNode.ensureNoVersion(src);
        this.tar = DataNode.ensureNoVersion(tar);
        this.nodeStore = nodeStore;
        this.pair = EndpointPair.of(src, tar);
    }

    public static EndpointPair<DataNode> dropVersion(EndpointPair<DataNodeWithVersion> pair) {
        return EndpointPair.of(pair.source().dropVersion(), pair.target().dropVersion());
    }

    @Override
    public EndpointPair<DataNode> getPair() {
        return this.pair;
    }


    @Override
    public List<SnapEdge> getEdgeValue() {
        lock.lock();
        try {
            // Returns an immutable copy taken under the lock, so callers and storeEdge never see
            // the list change while they use it.
            return ImmutableList.copyOf(getEdgeValue0());
        } finally {
            lock.unlock();
        }
    }

    private List<SnapEdge> getEdgeValue0() {
        if (this.snapEdges == null) {
            lock.lock();
            try {
                if (this.snapEdges == null) {
                    loadSnap();
                }
            } finally {
                lock.unlock();
            }
        }

        return this.snapEdges;
    }

    private void loadSnap() {
        Optional<List<SnapEdge>> read = this.nodeStore.readEdge(this.src, this.tar);
        // A missing record gives an empty ArrayList, which must be mutable because addSnapEdge
        // appends to it.
        this.snapEdges = read.orElseGet(ArrayList::new);
    }

    @Override
    public boolean addSnapEdge(SnapEdge snapEdge) {
        // 0. 确保 snapedge 对应的边是当前边
        EndpointPair<DataNode> pair = dropVersion(snapEdge.getPair());
        // Versions are dropped from the snap edge's endpoints so that a versioned snap edge can
        // match this unversioned pair.
        EndpointPair<DataNode> expect = getPair();
        Preconditions.checkArgument(Objects.equals(pair, expect), "expect:[%s],but:[%s]", expect, pair);
        // 1. 添加边
        List<SnapEdge> snapEdges = getEdgeValue0();
        lock.lock();
        try {
            // Duplicates are judged by SnapEdge equals; an equal entry already present is logged
            // and reported as false without writing.
            if (!snapEdges.contains(snapEdge)) {
                snapEdges.add(snapEdge);
                // persist runs while the lock is held; storeEdge calls back into getEdgeValue,
                // which takes the same ReentrantLock again on this thread.
                persist();
                return true;
            } else {
                LOGGER.warn("Try to add snap edge:{},but it exists", snapEdge);
                return false;
            }
        } finally {
            lock.unlock();
        }
    }


    @Override
    public Optional<SnapEdge> removeSnapEdge(SnapEdge snapEdge) {
        // 0. 确保 snapedge 对应的边是当前边
        EndpointPair<DataNode> pair = dropVersion(snapEdge.getPair());
        EndpointPair<DataNode> expect = getPair();
        Preconditions.checkArgument(Objects.equals(pair, expect), "expect:[%s],but:[%s]", expect, pair);
        // 1. 删除边
        lock.lock();
        try {
            List<SnapEdge> edgeList = getEdgeValue0();
            // Finds the first entry equal to the argument; only that one entry is removed and then
            // the whole list is written back.
            int i = edgeList.indexOf(snapEdge);
            if (i == -1) {
                LOGGER.warn("Try to remove snap edge:{},but it does not exist", snapEdge);
                return Optional.empty();
            }
            SnapEdge r = edgeList.remove(i);
            persist();
            return Optional.ofNullable(r);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Optional<SnapEdge> removeSnapEdge(DataNodeWithVersion src, DataNodeWithVersion tar) {
        // Builds a probe snap edge with an empty value and zero creation time, and removes
        // whatever entry equals it under SnapEdge equality.
        return removeSnapEdge(new SimpleSnapEdge(src, tar, EdgeValue.EMPTY, 0L));
    }

    /**
     * Writes the complete current list through the store, replacing the stored record for this
     * pair.
     */
    public void persist() {
        this.nodeStore.storeEdge(this);
    }

    @Override
    public boolean equals(Object o) {
        // Two edges are equal when their unversioned source and target are equal; the loaded snap
        // edges play no part.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SimpleDataEdge that = (SimpleDataEdge) o;
        return Objects.equals(src, that.src) && Objects.equals(tar, that.tar);
    }

    @Override
    public int hashCode() {
        return Objects.hash(src, tar);
    }
}
