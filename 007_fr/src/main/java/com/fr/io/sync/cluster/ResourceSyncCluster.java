/*
 * Sends resource-sync messages over a JGroups channel to the other cluster nodes and, for tracked
 * sends, waits until every destination has confirmed receipt. sendWithFuture has a SendTask
 * register a SyncEntity in sendingSyncEntities under the message key and then send to each
 * destination. confirmReceived marks senders off that entity's check list. A single-threaded
 * SendingChecker periodically drops completed entities, schedules resends to unconfirmed nodes
 * after a timeout, and gives up once the retry budget is spent, waking threads blocked in
 * SyncFuture.get. After close, inited is false and sendWithFuture returns a NoneFuture.
 */
package com.fr.io.sync.cluster;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.base.ClusterEngineUtils;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.io.base.msg.FsyncMessagePublisher;
import com.fr.io.sync.config.ResourceSyncConfig;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.module.ModuleContext;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.third.jgroups.Address;
import com.fr.third.jgroups.JChannel;
import com.fr.third.jgroups.Message;
import com.fr.third.jgroups.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;

/**
 * 资源同步集群发送器
 */
public class ResourceSyncCluster {
    private static final int SENDING_ENTITY_INIT_SIZE = 500;
    /**
     * Delay in milliseconds between a send timing out and its resend, read once from
     * ResourceSyncConfig at construction.
     */
    private final long RETRY_INTERVAL;
    private final JChannel J_CHANNEL;
    /**
     * In-flight tracked sends, keyed by SyncMessage.getKey(). Entries are added by SendTask and
     * removed only by SendingChecker (on success or final failure) or by close.
     */
    private final Map<String, SyncEntity> sendingSyncEntities = new ConcurrentHashMap<>(SENDING_ENTITY_INIT_SIZE);
    private final ExecutorService SEND_POOL;
    private final ScheduledExecutorService CHECKER_SCHEDULER;
    private final ScheduledExecutorService RETRY_SCHEDULER;

    /**
     * Volatile so that a close on one thread is seen by sendWithFuture callers on other threads.
     */
    private volatile boolean inited;

    public static final String TEMPLATE_ID = "367";

    ResourceSyncCluster(JChannel jChannel) {
        J_CHANNEL = jChannel;
        RETRY_INTERVAL = ResourceSyncConfig.getInstance().getRetryInterval();
        SEND_POOL = ModuleContext.getExecutor()
                .newFixedThreadPool(ResourceSyncConfig.getInstance().getSendPoolSize(), new NamedThreadFactory("ResourceSyncCluster_Sender"));
        CHECKER_SCHEDULER = ModuleContext.getExecutor()
                .newSingleThreadScheduledExecutor(new NamedThreadFactory("ResourceSyncCluster_Checker"));
        RETRY_SCHEDULER = ModuleContext.getExecutor()
                .newScheduledThreadPool(ResourceSyncConfig.getInstance().getRetryPoolSize(), new NamedThreadFactory("ResourceSyncCluster_Retry"));
        // The checker starts immediately and then runs at the configured interval for the
        // cluster's lifetime; it is the only place that removes finished or failed entries.
        CHECKER_SCHEDULER.scheduleAtFixedRate(new SendingChecker(), 0L, ResourceSyncConfig.getInstance().getSendingCheckInterval(), TimeUnit.MILLISECONDS);
        inited = true;
        FineLoggerFactory.getLogger().info("[Resource] ResourceSyncCluster inited!");
    }

    /**
     * 发送同步请求消息并获取同步结果。
     *
     * @param destinations 同步的目标地址
     * @param syncMessage  同步消息
     * @return 同步结果的异步计算任务。默认60秒没有收到所有siblings的同步确认消息就认为是同步失败。
     */
    final Future<Boolean> sendWithFuture(Address[] destinations, SyncMessage syncMessage) {
        if (!inited) {
            FineLoggerFactory.getLogger().error("[Resource] ResourceSyncCluster not inited!");
            return new NoneFuture();
        }

        // A null destination array means every cluster node except the current one.
        if (destinations == null) {
            destinations = getDestinations();
        }

        // With no siblings there is nothing to confirm, so no entity is registered.
        if (destinations.length == 0) {
            if (FineLoggerFactory.getLogger().isDebugEnabled()) {
                FineLoggerFactory.getLogger().debug("[Resource] No siblings to sync future for {}.", syncMessage);
            }
            return new NoneFuture();
        }

        return replicate(destinations, syncMessage);
    }

    private Future<Boolean> replicate(Address[] destinations, SyncMessage syncMessage) {
        try {
            // Blocks until SendTask has registered the entity and sent every message, so the
            // returned SyncFuture only waits on confirmations. Any failure of the task, including
            // an ExecutionException wrapping it, is logged and becomes a NoneFuture.
            return new SyncFuture(SEND_POOL.submit(new SendTask(destinations, syncMessage)).get());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new NoneFuture();
        }
    }

    /**
     * 发送同步请求消息。
     *
     * @param destinations 同步的目标地址
     * @param syncMessage  同步消息
     */
    public final void send(Address[] destinations, SyncMessage syncMessage) {
        // This is an untracked send: nothing is registered, so nothing waits for confirmations.
        // SendingChecker also resends through here, and the original entity stays in
        // sendingSyncEntities under the same key, so later confirmations still reach it.
        if (syncMessage == null) {
            FineLoggerFactory.getLogger().error("[Resource] syncMessage should not be null.");
            return;
        }

        if (destinations == null) {
            destinations = getDestinations();
        }

        if (destinations.length == 0) {
            FineLoggerFactory.getLogger().info("[Resource] No siblings to sync for {}", syncMessage);
            return;
        }

        // Addresses outside the channel's current view are only logged and skipped.
        for (Address address : destinations) {
            if (validAddress(address)) {
                sendMsgTo(address, syncMessage);
            } else {
                FineLoggerFactory.getLogger().error("[Resource] {} is not at current view", address);
            }
        }
    }

    private void sendMsgTo(Address destination, SyncMessage syncMessage) {
        try {
            // The whole SyncMessage is serialized into the payload. Serialization or send failures
            // are logged and swallowed, so a tracked caller sees them only as a missing
            // confirmation.
            Message msg = new Message(destination, Util.objectToByteBuffer(syncMessage));
            J_CHANNEL.send(msg);
            if (FineLoggerFactory.getLogger().isDebugEnabled()) {
                FineLoggerFactory.getLogger().debug("[Resource] {} is send to {}.", syncMessage, destination);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Handles an acknowledgement from sender. Keys no longer tracked (finished, given up, or sent
     * through plain send) are ignored.
     */
    void confirmReceived(SyncMessage syncMessage, Address sender) {
        SyncEntity entity = sendingSyncEntities.get(syncMessage.getKey());
        if (entity == null) {
            return;
        }

        entity.confirm(sender);
    }

    private boolean validAddress(Address address) {
        return J_CHANNEL.getView().containsMember(address);
    }

    private Address[] getDestinations() {
        // The filter excludes the current node, so a node never targets itself.
        List<ClusterNode> nodes = ClusterBridge.getView().listNodes(new Filter<ClusterNode>() {
            @Override
            public boolean accept(ClusterNode clusterNode) {
                return !clusterNode.equals(ClusterBridge.getView().getCurrent());
            }
        });

        List<Address> destinations = new ArrayList<>();
        for (ClusterNode node : nodes) {
            // Each cluster node is mapped to its JGroups address among the channel view's members.
            destinations.add(ClusterEngineUtils.transformAddress(node, J_CHANNEL.getView().getMembers()));
        }

        return destinations.toArray(new Address[0]);
    }

    /**
     * The channel is closed first so no more messages go out; shutdown lets queued tasks run but
     * accepts no new ones. Clearing the map drops tracked entities without notifying their
     * waiters, which then end only through their own timeout checks in get.
     */
    public void close() {
        J_CHANNEL.close();
        SEND_POOL.shutdown();
        CHECKER_SCHEDULER.shutdown();
        RETRY_SCHEDULER.shutdown();
        sendingSyncEntities.clear();
        inited = false;
        SyncDeduplicationHub.getInstance().close();
        FineLoggerFactory.getLogger().info("[Resource] ResourceSyncCluster closed!");
    }

    private class SendingChecker implements Runnable {
        @Override
        public void run() {
            Iterator<Map.Entry<String, SyncEntity>> entries = sendingSyncEntities.entrySet().iterator();

            while (entries.hasNext()) {
                Map.Entry<String, SyncEntity> entry = entries.next();
                SyncEntity entity = entry.getValue();

                // Locking the entity makes these checks and notifyAll atomic with confirm and with
                // SyncFuture.get, which waits on the same monitor.
                synchronized (entity) {
                    // On success, every thread blocked in SyncFuture.get is woken and the entry is
                    // dropped. A done entity never counts as timed out, so the block below does
                    // nothing for it.
                    if (entity.done()) {
                        entity.notifyAll();
                        entries.remove();
                    }

                    // retryScheduled stops later passes from scheduling a second resend while one
                    // is pending; retry() clears it when the resend runs. Example with retryCount
                    // 2: the first timeout resends (count 1), the second resends (count 0), and
                    // the third gives up, so at most three sends happen.
                    if (entity.timeout() && !entity.retryScheduled) {
                        if (entity.shouldRetry()) {
                            FineLoggerFactory.getLogger().info("[Resource] Sync {} timeout, retrying...", entity.getMessage());
                            entity.retryScheduled = true;
                            // Only addresses still unconfirmed are resent; confirmations already
                            // received are kept.
                            RETRY_SCHEDULER.schedule(() -> send(entity.retry(), entity.getMessage()), RETRY_INTERVAL, TimeUnit.MILLISECONDS);
                        } else {
                            // On final failure, waiters wake, see a timeout with no retries left,
                            // and report false.
                            entity.notifyAll();
                            entries.remove();
                            FineLoggerFactory.getLogger().error("[Resource] Send {} failed after retried.", entity.getMessage());
                        }
                    }
                }
            }
        }
    }

    private class SendTask implements Callable<SyncEntity> {

        final Address[] ADDRESSES;
        final SyncMessage SYNC_MESSAGE;

        SendTask(Address[] addresses, SyncMessage syncMessage) {
            ADDRESSES = addresses;
            SYNC_MESSAGE = syncMessage;
        }

        @Override
        public SyncEntity call() throws Exception {
            // computeIfAbsent makes a repeated key reuse the existing entity and its original
            // destination list. The messages below still go to this task's addresses.
            SyncEntity syncEntity = sendingSyncEntities
                    .computeIfAbsent(SYNC_MESSAGE.getKey(), s -> new SyncEntity(ADDRESSES, SYNC_MESSAGE));

            for (Address destination : ADDRESSES) {
                if (validAddress(destination)) {
                    sendMsgTo(destination, SYNC_MESSAGE);
                } else {
                    // A destination absent from the current view counts as confirmed, so it cannot
                    // hold the entity open until timeout.
                    syncEntity.confirm(destination);
                    FineLoggerFactory.getLogger().error("[Resource] {} is not at current view, ignored.", destination);
                }
            }

            return syncEntity;
        }
    }

    /**
     * Holds per-destination receipt flags for one SyncEntity; only addresses given at construction
     * are tracked.
     */
    private static class ReceivedCheckList {
        private final Address[] dest;
        private final Map<Address, Boolean> checkMap = new ConcurrentHashMap<>();

        ReceivedCheckList(Address[] dest) {
            this.dest = dest;
            init();
        }

        void init() {
            // Null or empty arrays and null addresses are skipped. That can leave an empty map,
            // which allChecked reports as complete.
            if (ArrayUtils.isNotEmpty(dest)) {
                for (Address key : dest) {
                    if (key != null) {
                        checkMap.put(key, Boolean.FALSE);
                    }
                }
            }
        }

        void check(Address key) {
            // Unknown senders and repeated confirmations leave the map unchanged.
            if (key != null && checkMap.containsKey(key) && !checkMap.get(key)) {
                checkMap.put(key, Boolean.TRUE);
            }
        }

        boolean allChecked() {
            // Starting at true makes an empty list count as fully checked.
            boolean checked = true;
            for (Boolean value : checkMap.values()) {
                checked &= value;
            }
            return checked;
        }

        /**
         * The order of the result is unspecified because a HashSet collects it.
         */
        Address[] getUnchecked() {
            Set<Address> result = new HashSet<>();
            for (Map.Entry<Address, Boolean> entry : checkMap.entrySet()) {
                if (!entry.getValue()) {
                    result.add(entry.getKey());
                }
            }
            return result.toArray(new Address[0]);
        }

        void reset() {
            for (Map.Entry<Address, Boolean> entry : checkMap.entrySet()) {
                entry.setValue(Boolean.FALSE);
            }
        }
    }

    /**
     * Represents one tracked send: receipt state per destination, the time of the latest send, and
     * the remaining retry budget. Timeout and retry count are read from ResourceSyncConfig when
     * the entity is created. Its monitor is shared with SendingChecker and SyncFuture for wait and
     * notify.
     */
    private static class SyncEntity implements Serializable {
        private static final long serialVersionUID = -3336965425459265677L;
        private final long SEND_TIMEOUT = ResourceSyncConfig.getInstance()
                .getSendTimeout();
        /**
         * Each retry() decrements this, and shouldRetry turns false once it reaches zero.
         */
        private volatile int retryCount = ResourceSyncConfig.getInstance().getRetryCount();
        private final ReceivedCheckList CHECK_LIST;
        /**
         * Every retry resets this to now, so the timeout is measured from the latest send.
         */
        private volatile long start;
        private volatile boolean retryScheduled;
        private final SyncMessage message;

        SyncEntity(Address[] dest, SyncMessage message) {
            this.CHECK_LIST = new ReceivedCheckList(dest);
            this.start = System.currentTimeMillis();
            this.message = message;
        }

        void confirm(Address sender) {
            synchronized (this) {
                CHECK_LIST.check(sender);
                if (done()) {
                    notifyAll();
                }
            }
        }

        boolean done() {
            synchronized (this) {
                return CHECK_LIST.allChecked();
            }
        }

        /**
         * Runs on the retry scheduler just before the resend. It restarts the timeout clock,
         * allows a further retry to be scheduled, and uses up one retry.
         */
        Address[] retry() {
            synchronized (this) {
                FineLoggerFactory.getLogger().info("[Resource] {} will retry.", message.getKey());
                reset();
                retryScheduled = false;
                retryCount--;
                return CHECK_LIST.getUnchecked();
            }
        }

        boolean shouldRetry() {
            return retryCount > 0;
        }

        boolean started() {
            return start >= System.currentTimeMillis();
        }

        boolean timeout() {
            synchronized (this) {
                // Example: with a 30000 ms timeout, an entity sent at t=0 and still unconfirmed at
                // t=30001 has timed out. A done entity never times out.
                return !done() && (System.currentTimeMillis() - this.start > SEND_TIMEOUT);
            }
        }

        private void reset() {
            synchronized (this) {
                this.start = System.currentTimeMillis();
            }
        }

        public SyncMessage getMessage() {
            return message;
        }
    }

    private static class SyncFuture implements Future<Boolean> {
        /**
         * The default wait for get() is 60,000 ms, one minute.
         */
        private static final long SYNC_RETRY_TIMEOUT = 60 * 1000L;
        private final SyncEntity syncEntity;

        SyncFuture(SyncEntity syncEntity) {
            this.syncEntity = syncEntity;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Cancellation is unsupported; the messages were already sent when this future was
            // created.
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isCancelled() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isDone() {
            return syncEntity.done();
        }

        @Override
        public Boolean get() throws InterruptedException, ExecutionException {
            try {
                // A timeout here becomes false instead of being propagated.
                return get(SYNC_RETRY_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                return false;
            }
        }

        @Override
        public Boolean get(long timeout, @NotNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            // Waits on the entity's monitor and is woken by confirm or SendingChecker. It never
            // throws TimeoutException: it returns false both when the caller's limit passes and
            // when the entity timed out with no retries left.
            long start = System.currentTimeMillis();
            long timeoutLimit = unit.toMillis(timeout);

            while (true) {
                synchronized (syncEntity) {
                    if (System.currentTimeMillis() - start > timeoutLimit) {
                        FineLoggerFactory.getLogger().error("[Resource] Timeout to retrieve sync result of {}.", syncEntity.getMessage());
                        return false;
                    }

                    // Once retries are exhausted, a cluster alert naming the current node and
                    // carrying TEMPLATE_ID is raised before failure is reported.
                    if (syncEntity.timeout() && !syncEntity.shouldRetry()) {
                        FineLoggerFactory.getLogger().error("[Resource] Timeout to retrieve sync result of {} after retried.", syncEntity.getMessage());
                        JSONObject templateParam = JSONObject.create();
                        String fromNodeName = ClusterBridge.getView().getCurrent().getName();
                        templateParam.put("#node_name#", fromNodeName);
                        templateParam.put("#template_id#", TEMPLATE_ID);
                        FsyncMessagePublisher.getInstance().alertException(templateParam, "Fine-Core_Resource_sync_failed", fromNodeName);
                        return false;
                    }

                    if (!syncEntity.done()) {
                        // notifyAll from confirm or SendingChecker can end this wait early;
                        // otherwise the loop rechecks elapsed time after timeoutLimit.
                        syncEntity.wait(timeoutLimit);
                        continue;
                    }

                    // The event code only selects the log text; both branches report success.
                    if (syncEntity.getMessage().getEvent() == 20) {
                        FineLoggerFactory.getLogger().info("[Resource] Support request {} success.", syncEntity.getMessage());
                    } else {
                        FineLoggerFactory.getLogger().info("[Resource] Sync {} to cluster success.", syncEntity.getMessage());
                    }

                    return true;
                }
            }
        }
    }
}
