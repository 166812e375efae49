/*
 * Stands in for worker-node management when the standalone condition holds, reporting one fixed
 * node id for selection, health and listing. Construction first records runtime and
 * resource-config figures as node metadata, then starts a daemon thread that hands the
 * healthy-node set to each registered listener every ten seconds. Property lookups read that
 * metadata. Kill requests answer WORKING for the fixed node and NOT_FOUND for any other id.
 */
package com.fr.dp.scheduler.distributed.inmemory.health;

import com.lorbenex.naming.bean.FineInstance;
import com.fr.dp.config.domain.entities.DPResourceConfig;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.spi.health.HealthCheckListener;
import com.fr.dp.scheduler.distributed.spi.health.WorkerNodeManager;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.third.guava.base.Preconditions;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * WorkerNode 管理器 InMemory 实现
 * <p>
 * 仅免注册单机模式使用, 所有的实现都是虚拟的
 * 有一个虚拟的节点 {@code IN_MEMORY_VIRTUAL_NODE}
 */
@Repository
@Conditional(StandaloneLoadCondition.class)
public class InMemoryWorkerNodeManager implements WorkerNodeManager {
    /**
     * The single id returned by selection and health queries, and the only id getNodeProperty
     * accepts.
     */
    private static final String NODE_ID = "IN_MEMORY_VIRTUAL_NODE";
    private static final ScheduleLogger LOG = ScheduleLogger.withComponent(InMemoryWorkerNodeManager.class.getSimpleName());

    /**
     * Copy-on-write set: a dispatch iterates a snapshot, so registering or removing a listener
     * during a check round does not disturb that round. Adding the same listener twice keeps one
     * entry.
     */
    private final Set<HealthCheckListener> healthCheckListeners = new CopyOnWriteArraySet<>();
    /**
     * Assigned once in the constructor, before the checker thread starts, and read by
     * getNodeProperty.
     */
    private FineInstance instance;

    public InMemoryWorkerNodeManager() {
        // Metadata is built before the checker thread starts.
        init();
        Thread checkThread = new Thread(() -> {
            try {
                for (; ; ) {
                    try {
                        // An interrupt during the sleep is swallowed and the loop goes on, so
                        // checks keep running every ten seconds.
                        TimeUnit.SECONDS.sleep(10);
                    } catch (InterruptedException ignored) {
                    }
                    try {
                        // A failure in one round is logged, and the next round follows after the
                        // next sleep.
                        dispatchNodeCheck(getHealthyWorkers());
                    } catch (Throwable e) {
                        LOG.error(e, "dispatch node check error");
                    }
                }
            } finally {
                LOG.info("interrupted");
            }
        });
        // The hex hash suffix tells apart the checker threads of separate manager instances.
        checkThread.setName(String.format("SCHD-InMemoryWorkerNodeManager-Checker-%s", Integer.toHexString(hashCode())));
        // As a daemon, the checker does not keep the JVM from exiting.
        checkThread.setDaemon(true);
        checkThread.start();
    }

    private void init() {
        initInstance();
    }

    private void initInstance() {
        instance = new FineInstance.Builder().build();
        // All values are stored as strings and captured once, so the memory figures reflect
        // construction time and are never refreshed.
        Map<String, String> infoMap = new HashMap<>();
        // 空闲内存 (byte)
        infoMap.put("freeMemory", String.valueOf(Runtime.getRuntime().freeMemory()));
        // 最大可分配的最大内存 (byte)
        infoMap.put("maxMemory", String.valueOf(Runtime.getRuntime().maxMemory()));
        // 当前JVM实例中的内存总量
        infoMap.put("totalMemory", String.valueOf(Runtime.getRuntime().totalMemory()));
        // 获取处理器的数量
        infoMap.put("availableProcessors", String.valueOf(Runtime.getRuntime().availableProcessors()));
        infoMap.put("dpMemoryLimit", String.valueOf(DPResourceConfig.getInstance().getDpMemoryLimit()));
        infoMap.put("dpConcurrentLimit", String.valueOf(DPResourceConfig.getInstance().getDpConcurrentLimit()));
        instance.getMetaData().putAll(infoMap);
    }

    /**
     * @see InMemoryWorkerNodeManager#NODE_ID
     */
    @Override
    public String selectWorker() {
        return NODE_ID;
    }

    /**
     * @see InMemoryWorkerNodeManager#NODE_ID
     */
    @Override
    public Set<String> getHealthyWorkers() {
        return Collections.singleton(NODE_ID);
    }

    @Override
    public Set<String> getAllWorkers() {
        // With only one node, the full worker set is the same as the healthy set.
        return getHealthyWorkers();
    }

    @Override
    public @NotNull String getNodeConnection(String workerNodeId) {
        return "inmemory://";
    }

    @Override
    public @Nullable String getNodeAddressInfo(String workerNodeId) {
        return "LOCAL";
    }

    @Override
    public KillResult killIfUnresponsive(String workerNodeId) {
        return NODE_ID.equals(workerNodeId) ? KillResult.WORKING : KillResult.NOT_FOUND;
    }

    @Override
    public void registerListener(HealthCheckListener listener) {
        healthCheckListeners.add(listener);
    }

    @Override
    public void unregisterListener(HealthCheckListener listener) {
        healthCheckListeners.remove(listener);
    }

    @Override
    public String getNodeProperty(String workerNodeId, String key) {
        // Any other node id fails with IllegalArgumentException from checkArgument.
        Preconditions.checkArgument(StringUtils.equals(workerNodeId, NODE_ID), "workerNodeId %s must be %s", workerNodeId, NODE_ID);
        // An unknown key also fails instead of returning null. The valid keys are the six put in
        // initInstance.
        Preconditions.checkArgument(instance.getMetaData().containsKey(key), String.format("worker node %s has no property %s", workerNodeId, key));
        return instance.getMetaData().get(key);
    }

    private void dispatchNodeCheck(Set<String> idSet) {
        healthCheckListeners.forEach(lis -> {
            try {
                // Each listener gets its own mutable copy, because the singleton set is immutable
                // and one listener's changes must not reach the next.
                lis.onCheck(new HashSet<>(idSet));
            } catch (Throwable e) {
                // A failing listener is logged and the remaining listeners still run.
                LOG.error(e, "call health check listener ({}) error on check", lis);
            }
        });
    }
}
