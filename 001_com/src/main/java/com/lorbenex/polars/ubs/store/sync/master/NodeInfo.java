/*
 * Immutable record of a registered node: its identity, a millisecond timestamp and its cluster
 * address. SyncMaster sets the timestamp from System.currentTimeMillis at registration, while
 * SimpleSyncMasterClient.getAllNode copies the online timestamp sent by the master.
 */
package com.lorbenex.polars.ubs.store.sync.master;

import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.ubs.NodeIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(NodeInfo.class);

    private final NodeIdentity identity;

    private final long timestamp;

    private final ClusterAddress address;

    public NodeInfo(NodeIdentity identity, long timestamp, ClusterAddress address) {
        this.identity = identity;
        this.timestamp = timestamp;
        this.address = address;
    }

    public NodeIdentity getIdentity() {
        return this.identity;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public ClusterAddress getAddress() {
        return this.address;
    }
}
