/*
 * Keeps a registry of peer sync workers, keyed by identity, where each entry holds a gRPC channel,
 * an optional address and the time it was added. refreshNodes reconciles this registry with the
 * identity-to-address map supplied by the master. It drops entries that are unlisted or whose
 * address differs, and it adds a peer only after an echo succeeds. An echo is a registerNode call
 * that sends this node's own identity and address, run on the echo executor with a bounded wait. A
 * background thread logs the registry as a table until close, and close shuts down the executor,
 * every cached channel and that thread.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.tools.ASCIITable;
import com.lorbenex.polars.spi.data.utils.SetThreadName;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.master.AddressHelper;
import com.lorbenex.polars.ubs.store.sync.master.SyncMaster;
import com.lorbenex.polars.ubs.store.sync.proto.SyncDataServiceGrpc;
import com.lorbenex.polars.ubs.store.sync.proto.SyncNodeAddressProto;
import com.lorbenex.polars.ubs.store.sync.proto.SyncRegisterNodeRequest;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncNodeManager extends BaseCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncNodeManager.class);
    /**
     * Concurrent map, so the display thread, echo callers and readers can iterate while entries
     * are added or removed; refreshNodes ends by asserting that self is not a key.
     */
    private Map<NodeIdentity, NodeItem> nodes = new ConcurrentHashMap<>();

    private final NodeIdentity self;
    private final ClusterAddress selfAddress;

    private final ExecutorService echoService;

    /**
     * Creation time of this manager, shown in the Timestamp column of self's row.
     */
    private final long timestamp = System.currentTimeMillis();


    public static final int ECHO_WAIT_TIME_MIL_DEFAULT = 2000;
    /**
     * Mutable and static, so a change affects every instance; the short channelAvailable overload
     * reads it on each call.
     */
    public static int ECHO_WAIT_TIME_MIL = ECHO_WAIT_TIME_MIL_DEFAULT;
    public static final int ECHO_VALUE = 1;
    /**
     * The display thread sleeps DISPLAY_WAIT_INTERVAL, logs, then sleeps DISPLAY_INTERVAL, so with
     * the defaults the table is logged about every 6600 ms.
     */
    public static int DISPLAY_INTERVAL = 6000,DISPLAY_WAIT_INTERVAL = 600;

    public SyncNodeManager(NodeIdentity self, ClusterAddress selfAddress){
        this.self = self;
        this.selfAddress = selfAddress;
        // A cached pool gives each echo its own thread, so one peer that hangs does not delay
        // echoes to others; timed-out echoes are cancelled with interruption.
        this.echoService = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "sync-echo");
            }
        });
        closer.register(()-> Utils.closeExecutorService(echoService));
        closer.register(()->{
            // Each channel failure is caught and logged inside the loop, so the remaining channels
            // are still shut down.
            Iterator<Map.Entry<NodeIdentity, NodeItem>> iterator = nodes.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<NodeIdentity, NodeItem> next = iterator.next();
                try {
                    Utils.shutdownNowChannel(next.getValue().channel);
                }catch (Exception e){
                    LOGGER.warn("shutdown channel:[{}] got error",next.getKey(),e);
                }
            }
        });

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs until close has been invoked or this thread's interrupt flag is set.
                while (!isCloseInvoked() && !Thread.currentThread().isInterrupted()){
                    try {
                        Thread.sleep(DISPLAY_WAIT_INTERVAL);
                        LOGGER.info("sync worker node manager info:\n" + SyncNodeManager.this.toString() + "\n");
                        Thread.sleep(DISPLAY_INTERVAL);
                    }catch (InterruptedException e){
                        if(!isCloseInvoked()){
                            LOGGER.info("sync worker node manager display got unexpected interrupted error",e);
                        }
                        // Restoring the flag makes the loop condition false, so any interrupt ends
                        // the thread, even one that arrives before close.
                        Thread.currentThread().interrupt();
                    }catch (Exception e){
                        // Other failures, such as one from toString, are logged and the loop goes
                        // on.
                        LOGGER.info("sync worker node manager display got error",e);
                    }
                }
            }
        });
        thread.setName("sync-worker-display");
        thread.start();
        closer.register(()-> Utils.terminateThread(thread));
    }

    @Override
    protected void start0() {

    }

    @Override
    public String toString(){
        String[] title = {"self","Sync Worker","Address","Timestamp"};
        List<String[]> values = new ArrayList<>();
        // The first row describes this node; one row per cached peer follows.
        values.add(new String[]{"true",self.toString(),selfAddress.getAddress().toString(),new Date(timestamp).toString()});
        nodes.forEach(new BiConsumer<NodeIdentity, NodeItem>() {
            @Override
            public void accept(NodeIdentity identity, NodeItem nodeInfo) {
                // nodes added by channel only have no address
                values.add(new String[]{"false",identity.toString(),String.valueOf(nodeInfo.getAddress()),new Date(nodeInfo.getTimestamp()).toString()});
            }
        });
        String nodeStatus = ASCIITable.getInstance().getTable(
                title,
                values.toArray(new String[0][])
        );
        return nodeStatus;
    }

    public String selfString(){
        return "{" + self + ":" + selfAddress + "}";
    }

    /**
     * A cached peer. Its channel must be non-null, its address is null when the node was added by
     * channel only, and its timestamp is set at construction, so replacing an entry resets it.
     */
    public static class NodeItem{
        private final ClusterAddress address;
        private final ManagedChannel channel;
        private final long timestamp;

        public NodeItem(@Nullable ClusterAddress address, ManagedChannel channel) {
            this.address = address;
            this.channel = Preconditions.checkNotNull(channel);
            this.timestamp = System.currentTimeMillis();
        }

        public long getTimestamp() {
            return timestamp;
        }

        public ClusterAddress getAddress() {
            return address;
        }

        public ManagedChannel getChannel() {
            return channel;
        }
    }

    public ExecutorService getEchoService() {
        return echoService;
    }

    /**
     * Uses a graceful channel shutdown, unlike the shutdownNow used on close and on echo failure.
     */
    public void removeNode(NodeIdentity identity){
        NodeItem remove = nodes.remove(identity);
        if(remove != null){
            Utils.shutdownChannel(remove.getChannel());
        }else{
            LOGGER.info("sync-node-manager try to remove the worker:[{}] but not exist",identity);
        }
    }

    /**
     * Before shutting the channel, runs a 100 ms echo only to log whether a peer that is still
     * reachable is being dropped; that echo also re-registers self with it.
     */
    private void removeAndCheckNode(NodeIdentity identity){
        NodeItem remove = nodes.remove(identity);
        if(remove != null){
            if(channelAvailable(identity,remove.address,remove.channel,100)){
                LOGGER.info("sync-node-manager try to remove an available worker:[{}],address:[{}]",identity,remove.address);
            }
            Utils.shutdownChannel(remove.getChannel());
        }else{
            LOGGER.info("sync-node-manager try to remove the worker:[{}] but not exist",identity);
        }
    }

    public void addNode(NodeIdentity nodeIdentity,ManagedChannel channel){
        addNode(nodeIdentity,null,channel);
    }

    public void addNode(NodeIdentity nodeIdentity, ClusterAddress address){
        // Opens a channel to the address straight away, with no echo check.
        addNode(nodeIdentity,address,createChannel(address));
    }

    public void addNode(NodeIdentity nodeIdentity, ClusterAddress address,ManagedChannel channel){
        // put returns any entry it replaced, and that entry's channel is shut down so it does not
        // stay open.
        NodeItem item = nodes.put(nodeIdentity,new NodeItem(address,channel));
        if(item != null){
            Utils.shutdownChannel(item.getChannel());
            LOGGER.info("sync-node-manager previous node:[{}] and address:[{}]",nodeIdentity,item.address);
        }
    }

    /**
     * 节点已存在但地址不同时,被动更新该节点的地址和通道.
     */
    public void passiveAddNode(NodeIdentity nodeIdentity, ClusterAddress address){
        // Acts only when the identity is already cached and the address differs; unknown
        // identities are ignored, and the new channel is not echoed.
        NodeItem nodeItem = nodes.get(nodeIdentity);
        if(nodeItem != null && !Objects.equals(nodeItem.address,address)){
            LOGGER.info("sync-node-manager passive add node:[{}] and address:[{}]",nodeIdentity,address);
            NodeItem put = nodes.put(nodeIdentity, new NodeItem(address, createChannel(address)));
            if(put != null){
                Utils.shutdownChannel(put.getChannel());
                LOGGER.info("sync-node-manager previous node:[{}] and address:[{}]",nodeIdentity,put.address);
            }
        }
    }

    public Set<NodeIdentity> getAllNodes(){
        // Live key view of the map, so it reflects later additions and removals; getNodes gives a
        // snapshot copy instead.
        return nodes.keySet();
    }

    public Map<NodeIdentity, NodeItem> getNodes() {
        return ImmutableMap.copyOf(nodes);
    }

    /**
     * Synchronized, so two refreshes cannot interleave; the other mutators do not take this lock.
     */
    public synchronized void refreshNodes(Map<NodeIdentity, ClusterAddress> allNodesFromMaster){

        List<NodeIdentity> drops = new ArrayList<>();

        // Check if there are any nodes which should be removed from the cache
        for(Map.Entry<NodeIdentity, NodeItem> cachedEntry : nodes.entrySet()){
            NodeIdentity cachedNodeIdentity = cachedEntry.getKey();
            ClusterAddress cachedClusterAddress = cachedEntry.getValue().getAddress();
            // An entry is kept only if the master lists it with an equal address, so entries added
            // by channel only (null address) are dropped unless the master also maps them to null.
            if(allNodesFromMaster.containsKey(cachedNodeIdentity) && Objects.equals(allNodesFromMaster.get(cachedNodeIdentity),cachedClusterAddress)){
                continue;
            }
            LOGGER.info("sync-node-manager remove worker:[{}], address:[{}]",cachedNodeIdentity,cachedClusterAddress);
            drops.add(cachedNodeIdentity);
        }
        // Removal happens after the scan, not while iterating the entry set.
        drops.forEach(this::removeNode);


        for(NodeIdentity masterNode : allNodesFromMaster.keySet()){
            // Self appears in the master's map but must never be cached.
            if(Objects.equals(masterNode,self)){
                continue;
            }
            ClusterAddress masterNodeAddress = allNodesFromMaster.get(masterNode);
            NodeItem cachedItem = nodes.get(masterNode);
            if (cachedItem == null) {
                ManagedChannel targetChannel = createChannel(masterNodeAddress);
                // On a failed echo, channelAvailable has already shut down the new channel, so
                // nothing is cached and the next refresh tries again.
                if (channelAvailable(masterNode, masterNodeAddress, targetChannel)) {
                    LOGGER.info("sync-node-manager:[{}] add [new] worker:[{}], address:[{}]", selfString(), masterNode, masterNodeAddress);
                    addNode(masterNode, masterNodeAddress, targetChannel);
                }

            }else if(Objects.equals(cachedItem.getAddress(),masterNodeAddress)){
                ManagedChannel targetChannel = cachedItem.getChannel();
                // Peers kept at the same address are echoed on every refresh, so each refresh
                // re-registers this node with all of them, and a failed echo removes the peer.
                if(channelAvailable(masterNode, masterNodeAddress, targetChannel)){
                    continue;
                }
                LOGGER.info("sync-node-manager:[{}]try to remove the worker:[{}], address:[{}] caused by the channel unavailable",selfString(),masterNode,masterNodeAddress);
                removeNode(masterNode);

            }else{
                // this path, the worker address has been changed .
                // remove and retry to add it into node list.
                removeAndCheckNode(masterNode);
                // A fresh channel to the new address is cached only if its echo succeeds.
                ManagedChannel targetChannel = createChannel(masterNodeAddress);
                if(channelAvailable(masterNode, masterNodeAddress, targetChannel)){
                    LOGGER.info("sync-node-manager:[{}] add [previous] id worker:[{}], address:[{}]",selfString(),masterNode,masterNodeAddress);
                    addNode(masterNode, masterNodeAddress, targetChannel);
                }
            }
        }
        // Fails if self ends up cached, for example after a direct addNode call with this node's
        // identity.
        Preconditions.checkState(!nodes.containsKey(this.self));

    }

    private static ManagedChannel createChannel(ClusterAddress masterNodeAddress){
        // Connects by the host's IP string and port over plaintext, with no TLS.
        return ManagedChannelBuilder.forAddress(masterNodeAddress.getAddress().getHostAddress(), masterNodeAddress.getPort()).usePlaintext().build();
    }

    /**
     * echo to ensure the target worker add the current worker into its {@link SyncNodeManager}.
     * The channel is shut down when the echo fails.
     */
    protected boolean channelAvailable(NodeIdentity nodeIdentity,ClusterAddress clusterAddress,ManagedChannel targetChannel){
        return channelAvailable(nodeIdentity,clusterAddress,targetChannel,ECHO_WAIT_TIME_MIL);
    }

    /**
     * Submits registerSelf and waits up to timeoutMs. On success it returns true and leaves the
     * channel open; on any failure, including timeout, it closes closerInner, which cancels the
     * task with interrupt and shuts the channel down now. Example: with a 2000 ms wait and a peer
     * that answers after 2500 ms, get throws TimeoutException, the channel is shut down and false
     * is returned.
     */
    private boolean channelAvailable(NodeIdentity nodeIdentity,ClusterAddress clusterAddress,ManagedChannel targetChannel,int timeoutMs){
        Closer closerInner = Closer.create();
        closerInner.register(()->Utils.shutdownNowChannel(targetChannel));
        try{
            Future<Integer> submit = echoService.submit(new Callable<Integer>() {
                @Override
                public Integer call() {
                    try (SetThreadName ignored = SetThreadName.create("echo-self-%s-%s", clusterAddress.getAddress(), clusterAddress.getPort())) {
                        registerSelf(targetChannel);
                    }
                    return 1;
                }

            });
            // Registered only after submit succeeds, so a rejected submission still shuts the
            // channel but has no future to cancel.
            closerInner.register(()->submit.cancel(true));
            Integer integer = submit.get(timeoutMs, TimeUnit.MILLISECONDS);
            // call returns 1 or throws, so this check holds whenever get returns normally.
            Preconditions.checkState(integer == 1);
            return true;
        }catch (Exception e){
            LOGGER.info("echo node:[{}] address:[{}] got error",nodeIdentity,clusterAddress,e);
            try {
                closerInner.close();
            } catch (IOException ex) {
                LOGGER.warn("echo node:[{}] address:[{}] closing got error again",nodeIdentity,clusterAddress,ex);
            }
            return false;
        }
    }

    /**
     * register the self node identity and self node address into the target sync worker information.
     */
    private void registerSelf(ManagedChannel targetChannel){
        // The blocking call sets no deadline; its duration is bounded only by the caller's get
        // timeout and the cancel that follows. Errors surface to the caller as an
        // ExecutionException.
        SyncRegisterNodeRequest.Builder builder = SyncRegisterNodeRequest.newBuilder();
        builder.setNode(SyncMaster.covert(self))
                .setAddress(
                        SyncNodeAddressProto.newBuilder()
                                .setAddress(AddressHelper.getIpOrName(selfAddress.getAddress()))
                                .setPort(selfAddress.getPort())
                                .build()
                );
        SyncDataServiceGrpc.newBlockingStub(targetChannel).registerNode(builder.build());
    }

    public Map<NodeIdentity, ManagedChannel> getAllChannel(){
        // Snapshot of the map, but the channels in it are the manager's own live channels.
        ImmutableMap.Builder<NodeIdentity, ManagedChannel> builder = ImmutableMap.builder();
        nodes.forEach((identity,nodeItem)->{
            builder.put(identity,nodeItem.getChannel());
        });
        return builder.build();
    }

    public Map<NodeIdentity, ClusterAddress> getAllAddress(){
        ImmutableMap.Builder<NodeIdentity, ClusterAddress> builder = ImmutableMap.builder();
        nodes.forEach((identity,nodeItem)->{
            ClusterAddress address = nodeItem.getAddress();
            // Entries added by channel only are left out, so this map can have fewer entries than
            // getAllChannel.
            if(address != null){
                builder.put(identity,address);
            }
        });
        return builder.build();
    }




}
