/*
 * Declares the client side of the sync master: path metadata queries and updates keyed by XPath
 * and node identity, with chunk ids passed as long varargs, along with node registration, node
 * listing, and hotspot reporting and reading.
 */
package com.lorbenex.polars.ubs.store.sync.master;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.ubs.NodeIdentity;

import java.util.Iterator;
import java.util.Optional;

/**
 * 客户端到服务端的存储
 */
public interface SyncMasterClient {

    /**
     * 根据路径得到信息
     */
    Optional<SyncPathMetaItem> getInfo(XPath path);

    void ensurePath(XPath path, NodeIdentity nodeInfo);

    void addNodeInfo(XPath path, NodeIdentity nodeInfo, boolean isHost, long... blockId);

    void removeNodeInfo(XPath path, NodeIdentity nodeInfo, boolean isHost, long... blockId);

    void removePath(XPath path, NodeIdentity nodeInfo, boolean isHost);

    void syncPathIdsIfPresent(XPath path, NodeIdentity nodeInfo, long... blockId);

    NodeInfo[] getAllNode();

    void reportHotspot(XPath path, long... blockId);

    /**
     * Yields one (path, chunk id) pair for each id that was reported.
     */
    Iterator<Pair<XPath, Long>> getHotspots();

    void register(NodeIdentity nodeIdentity, ClusterAddress address);

    void unregister(NodeIdentity nodeIdentity);


}
