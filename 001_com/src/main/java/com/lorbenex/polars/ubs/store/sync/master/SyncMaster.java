/*
 * Keeps the master's view of sync nodes in a concurrent map from NodeIdentity to NodeInfo, which
 * registerNode fills and unregisterNode empties. The path metadata calls pass through to
 * SyncPathMetaManager after turning chunk id lists into long arrays. A background thread started
 * in the constructor logs the node table built by toString at intervals until close is invoked or
 * the thread is interrupted. The static covert pair maps NodeIdentity to and from the SyncNodeInfo
 * message that clients send.
 */
package com.lorbenex.polars.ubs.store.sync.master;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.spi.data.tools.ASCIITable;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.optimize.OptimizeOptions;
import com.lorbenex.polars.ubs.store.sync.optimize.SyncMasterOptimizer;
import com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncMaster extends BaseCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncMaster.class);
    /**
     * key 存储节点的唯一标识；
     */
    private final Map<NodeIdentity, NodeInfo> nodes = new ConcurrentHashMap<>();

    private final SyncPathMetaManager metaManager;

    private final SyncMasterOptimizer masterOptimizer;


    /**
     * Milliseconds the display thread sleeps after each log line; the field is static and
     * non-final and is read on every pass, so a change applies from the next cycle.
     */
    public static int DISPLAY_INTERVAL = 6000;

    /**
     * Milliseconds slept before each log line; with the defaults, one cycle is a 600 ms wait, a
     * log line, then 6000 ms, so a table appears about every 6.6 seconds.
     */
    public static int DISPLAY_WAIT_INTERVAL = 600;


    private static final XPath root = XPath.get("sim_sync");

    public SyncMaster(SyncPathMetaManager metaManager, OptimizeOptions optimizeOptions) {
        this.metaManager = metaManager;
        // Only the maximum hotspot size is taken from the options.
        masterOptimizer = new SyncMasterOptimizer(optimizeOptions.getMaximumHotspotSize());
        // The thread starts during construction, so it may call toString before start0 or any
        // registration; nodes is set by its field initializer before this body runs, so the map
        // already exists.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isCloseInvoked() && !Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(DISPLAY_WAIT_INTERVAL);
                        LOGGER.info("sync master node info:\n" + SyncMaster.this.toString() + "\n");
                        Thread.sleep(DISPLAY_INTERVAL);
                    } catch (InterruptedException e) {
                        if (!isCloseInvoked()) {
                            LOGGER.info("sync master display got unexpected interrupted error", e);
                        }
                        // Restores the interrupt flag that sleep cleared, so the loop condition
                        // sees it and the thread exits instead of sleeping again.
                        Thread.currentThread().interrupt();
                    } catch (Exception e) {
                        // Any other failure, such as one from toString, is logged and the loop
                        // continues.
                        LOGGER.info("sync master display got error", e);
                    }
                }
            }
        });
        thread.setName("sync-master-display");
        thread.start();

        // The thread is passed to Utils.terminateThread through the inherited closer, so its end
        // is tied to closing this master.
        closer.register(() -> Utils.terminateThread(thread));
    }

    @Override
    public String toString() {
        String[] title = new String[]{"Sync Worker", "Address", "Timestamp"};
        List<String[]> values = new ArrayList<>();
        // The map may change while this runs, and its iteration is weakly consistent, so the table
        // can miss or include registrations made during it.
        this.nodes.forEach(new BiConsumer<NodeIdentity, NodeInfo>() {
            @Override
            public void accept(NodeIdentity identity, NodeInfo nodeInfo) {
                values.add(new String[]{identity.toString(), nodeInfo.getAddress().toString(), new Date(nodeInfo.getTimestamp()).toString()});
            }
        });
        String nodeStatus = ASCIITable.getInstance().getTable(title, values.toArray(new String[0][]));
        return nodeStatus;
    }

    @Override
    protected void start0() {

    }

    public void addNodeInfo(NodeIdentity identity, XPath path, boolean isHost, List<Long> chunkIds) {
        // Unboxing with Long::longValue throws NullPointerException on a null element before
        // anything reaches the manager; the same holds in the other list-taking methods.
        metaManager.addNodeInfo(identity, path, isHost, chunkIds.stream().mapToLong(Long::longValue).toArray());
    }

    public void ensureNodeInfo(NodeIdentity identity, XPath path) {
        metaManager.ensureNodeInfo(identity, path);
    }

    public void syncPathIds(NodeIdentity identity, XPath path, List<Long> chunkIds) {
        metaManager.syncPathIdsIfPresent(identity, path, chunkIds.stream().mapToLong(Long::longValue).toArray());
    }


    public void removeNodeInfo(NodeIdentity identity, XPath path, boolean isHost, List<Long> chunkIds) {
        metaManager.removeNodeInfo(identity, path, isHost, chunkIds.stream().mapToLong(Long::longValue).toArray());
    }


    public Optional<SyncPathMetaItem> getPathMeta(XPath path) {
        return metaManager.getPathMeta(path);
    }

    public void deletePathMeta(NodeIdentity identity, XPath path, boolean isHost) {
        metaManager.deletePath(identity, path, isHost);
    }


    /**
     * Maps uuid to nodeId and name to nodeName; the overload below reverses this by passing the
     * name first to the NodeIdentity constructor.
     */
    public static SyncNodeInfo covert(NodeIdentity identity) {
        return SyncNodeInfo.newBuilder().setNodeId(identity.getUuid())
                .setNodeName(identity.getName()).build();
    }

    public static NodeIdentity covert(SyncNodeInfo identity) {
        return new NodeIdentity(identity.getNodeName(), identity.getNodeId());
    }

    /**
     * synchronized keeps the lookup and the put together against another register or unregister.
     * Re-registering with an equal address returns early and keeps the old timestamp, while a
     * different address logs a warning and replaces the entry with a new timestamp.
     */
    public synchronized void registerNode(NodeIdentity identity, ClusterAddress address) {
        NodeInfo nodeInfo = nodes.get(identity);
        if (nodeInfo != null) {
            // Objects.equals also treats two null addresses as equal.
            if (Objects.equals(nodeInfo.getAddress(), address)) {
                return;
            } else {
                LOGGER.warn(String.format("try register:[%s] the address:[%s] exist,previous node address:[%s] ", identity, address, nodeInfo.getAddress()));
            }
        }
        LOGGER.info("sync master register sync data node:[{}] data address:[{}]", identity, address);
        nodes.put(identity, new NodeInfo(identity, System.currentTimeMillis(), address));
    }


    /**
     * An identity that is not registered is ignored without logging.
     */
    public synchronized void unregisterNode(NodeIdentity identity) {
        NodeInfo remove = nodes.remove(identity);
        if (remove != null) {
            LOGGER.info("sync master unregister sync data node:[{}] data address:[{}]", identity, remove.getAddress());
        }
    }

    public Optional<NodeInfo> getNode(NodeIdentity identity) {
        return Optional.ofNullable(nodes.get(identity));
    }

    public Collection<NodeInfo> getAllNodes() {
        // Returns the map's live values view rather than a copy, so later registrations and
        // removals show up in it.
        return nodes.values();
    }

    public SyncMasterOptimizer getMasterOptimizer() {
        return masterOptimizer;
    }

}
