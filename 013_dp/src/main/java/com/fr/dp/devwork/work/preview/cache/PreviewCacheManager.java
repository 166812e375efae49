/*
 * Caches preview results in a shared state-hub store, keyed by id, with each entry holding a list
 * of results, and tracks an in-memory budget in availableCapacity. cache replaces a node's older
 * result of the same type, invalidates nodes that list this node upstream, and spills the least
 * recently active memory results to files when the budget is short. getCache and isCached match
 * results by type, serialized config and upstream ids. An hourly task drops results idle for over
 * twelve hours. cache, invalidNode, invalidAll and that task synchronize on the manager.
 */
package com.fr.dp.devwork.work.preview.cache;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.dp.devwork.work.preview.cache.result.FilePreviewResult;
import com.fr.dp.devwork.work.preview.cache.result.MemoryPreviewResult;
import com.fr.dp.devwork.work.preview.cache.result.PreviewResult;
import com.fr.dp.devwork.work.preview.plan.PreviewPlan;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.ResourcePartition;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.util.JsonUtil;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

/**
 * 预览缓存管理，可设置清除的缓存
 * 用于管理执行缓存和预览结果结果缓存，在缓存命中时避免重复运算，提供组件响应速度
 */
public class PreviewCacheManager {

    /**
     * 预览存储结果
     */
    private static final StateHubService PREVIEW_STORE = StateHubManager.applyForService("FDL-preview-cache");

    /**
     * Folder for file-backed results. The constructor and invalidAll delete the whole folder.
     */
    public static final String PREVIEW_CACHE_FOLDER = StableUtils.pathJoin(
            "assets",
            "preview_cache"
    );
    /**
     * Budget is half of the memory the resource monitor allows for data development, capped at
     * 2147483648 bytes (2 GiB).
     */
    private static final long MAX_CACHE_MEMORY_SIZE =
            Math.min(
                    ResourcesMonitor.get().getResourceSpace().getMemoryMaxAllocateCapacity(ResourcePartition.DP_DATA_DEVELOP) / 2,
                    2147483648L
            );
    /**
     * 12 * 60 * 60 * 1000 = 43200000 milliseconds, which fits in an int.
     */
    private static final int CACHE_LAST_TIME = 12 * 60 * 60 * 1000;

    /**
     * 可用空间
     */
    private long availableCapacity = MAX_CACHE_MEMORY_SIZE;

    /**
     * Deleting the folder here removes files left from an earlier run. The cleaner runs once at
     * once and then every hour.
     */
    public PreviewCacheManager() {
        DPLogger.getLogger().debug("max preview cache memory size: {} bytes", MAX_CACHE_MEMORY_SIZE);
        // 清理历史缓存，避免历史残留
        ResourceIOUtils.delete(PREVIEW_CACHE_FOLDER);
        // 缓存12小时未活跃后视为无效
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("CACHE-Preview-Invalid-Cleaner"));
        service.scheduleAtFixedRate(() -> {
            synchronized (this) {
                // Overdue results are collected first and removed afterwards, so the lists are not
                // changed while they are being streamed.
                List<PreviewResult> overtimeResults = PREVIEW_STORE.getAllKeys()
                        .stream()
                        .map(this::getResultList)
                        .flatMap(Collection::stream)
                        .filter(result -> System.currentTimeMillis() - result.getLastActiveTime() > CACHE_LAST_TIME)
                        .collect(Collectors.toList());
                overtimeResults
                        .forEach(invalidResult -> {
                            invalidResult.invalid();
                            List<PreviewResult> results = getResultList(invalidResult.getNodeId());
                            // The list is read again and written back with put, so the removal
                            // reaches the store. The freed size is then returned to the budget.
                            results.remove(invalidResult);
                            putResultList(invalidResult.getNodeId(), results);
                            availableCapacity += invalidResult.getSize();
                            DPLogger.getLogger().debug("node {} type {} cache removed.", invalidResult.getNodeId(), invalidResult.getType());
                        });
            }
        }, 0, 1, TimeUnit.HOURS);
    }

    /**
     * 判断是否有缓存存在，检查节点id 节点配置 以及上游配置是否缓存命中
     * @param node 节点
     * @param previousNodeIds
     * @param type
     * @return 是否缓存命中
     */
    public boolean isCached(DataFlowNode node, List<String> previousNodeIds, PreviewType type) {
        // The node is serialized to JSON and compared with each stored config, so a change in any
        // serialized field causes a miss.
        String config = JsonUtil.toJsonString(node);
        String nodeId = node.getId();
        return getResultList(nodeId).stream()
                .anyMatch(result -> cacheMatch(result, config, type, previousNodeIds));
    }

    @Nullable
    public PreviewResult getCache(PreviewPlan plan) {
        List<PreviewResult> results = getResultList(plan.getPreviewId());
        // Looked up under the plan's preview id. A hit needs the same preview index, type and
        // config, and stored upstream ids that cover the plan's. The first hit is marked active so
        // the cleaner keeps it.
        PreviewResult previewResult = results.stream()
                .filter(result -> result.getPreviewIndex() == plan.getPreviewIndex())
                .filter(result -> cacheMatch(result, plan.getConfig(), plan.getType(), plan.getPreviousNodeIds()))
                .findFirst()
                .orElse(null);
        if (previewResult != null) {
            previewResult.updateLastActiveTime();
            DPLogger.getLogger().debug("node id {} type {} cache hit", previewResult.getNodeId(), previewResult.getType());
        }
        return previewResult;
    }

    /**
     * 缓存预览结果
     * 如果缓存空间不足，则进行清理，将内存中的缓存清理到磁盘中
     * @param result 需要缓存的内容
     */
    public synchronized void cache(PreviewResult result) {
        // 节点 1
        // - 节点 2
        // -- 节点 3
        // --- 节点 4
        // - 节点 5
        // -- 节点4
        // 要预览节点3，缓存里已经有节点4了，所以需要将节点4的缓存清除,保证缓存的有效性和链路的正确性
        long size = result.getSize();
        List<PreviewResult> cacheList = getResultList(result.getNodeId());
        // The node's earlier results of the same type are removed, so the new result replaces
        // them.
        List<PreviewResult> collect = cacheList.stream()
                .filter(cache -> Objects.equals(cache.getNodeId(), result.getNodeId()) && cache.getType() == result.getType())
                .collect(Collectors.toList());
        cacheList.removeAll(collect);
        // An older file result shares its file with a new file result, which has already
        // rewritten it, so that file is not deleted.
        collect.stream()
                .filter(cache -> !(cache instanceof FilePreviewResult && result instanceof FilePreviewResult))
                .forEach(this::releaseResult);

        // Nodes whose results list this node as an upstream id lose their whole entry, as in the
        // example above.
        List<String> lastCachedResult = PREVIEW_STORE.getAllKeys()
                .stream()
                .map(this::getResultList)
                .flatMap(Collection::stream)
                .filter(cachedResult -> cachedResult.getPreviousIds().contains(result.getNodeId()))
                .map(PreviewResult::getNodeId)
                .collect(Collectors.toList());
        lastCachedResult.forEach(this::invalidNode);

        // The pruned list is stored before spilling, so the spill loop cannot pick the replaced
        // results.
        putResultList(result.getNodeId(), cacheList);

        // Memory results are spilled to files, least recently active first, until the new result
        // fits or none is left in memory.
        if (availableCapacity < size) {
            List<MemoryPreviewResult> sortedResults = PREVIEW_STORE.getAllKeys()
                    .stream()
                    .map(this::getResultList)
                    .flatMap(Collection::stream)
                    .filter(MemoryPreviewResult.class::isInstance)
                    .map(MemoryPreviewResult.class::cast)
                    .sorted((r1, r2) -> Math.toIntExact(r1.getLastActiveTime() - r2.getLastActiveTime()))
                    .collect(Collectors.toList());
            // Example: with 100 bytes free and a 300-byte result, memory results are spilled
            // oldest first until at least 300 bytes are free. If none are left in memory, the
            // result is still stored.
            while (availableCapacity < size && !sortedResults.isEmpty()) {
                MemoryPreviewResult memoryPreviewResult = sortedResults.get(0);
                sortedResults.remove(memoryPreviewResult);
                // The file copy is made before the memory result is invalidated, then takes its
                // place in the same node's list. Only the memory size goes back to the budget.
                FilePreviewResult filePreviewResult = memoryPreviewResult.convertToFilePreviewResult();
                memoryPreviewResult.invalid();
                List<PreviewResult> memoryResults = getResultList(memoryPreviewResult.getNodeId());
                memoryResults.remove(memoryPreviewResult);
                putResultList(memoryPreviewResult.getNodeId(), memoryResults);
                availableCapacity += memoryPreviewResult.getSize();

                List<PreviewResult> fileResults = getResultList(filePreviewResult.getNodeId());
                fileResults.add(filePreviewResult);
                putResultList(filePreviewResult.getNodeId(), fileResults);
            }
        }
        // Read again because spilling may have added file results to this node's list.
        List<PreviewResult> resultList = getResultList(result.getNodeId());
        resultList.add(result);
        putResultList(result.getNodeId(), resultList);
        availableCapacity -= size;
    }

    /**
     * Every removal goes through here so invalidation and the budget refund stay paired.
     */
    private void releaseResult(PreviewResult cachedResult) {
        cachedResult.invalid();
        availableCapacity += cachedResult.getSize();
    }

    public List<PreviewResult> getResultList(String nodeId) {
        try {
            List<PreviewResult> results = (List<PreviewResult>) PREVIEW_STORE.get(nodeId);
            // A missing entry yields a new list, which the caller must store with putResultList. A
            // read failure is logged and yields an unmodifiable empty list.
            return results == null ? new ArrayList<>() : results;
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return Collections.emptyList();
        }
    }

    public void putResultList(String nodeId, List<PreviewResult> results) {
        try {
            // Store errors are logged and not rethrown.
            PREVIEW_STORE.put(nodeId, results);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
    }

    public synchronized void invalidNode(String id) {
        try {
            // Results are released before the entry is deleted, so their sizes return to the
            // budget.
            getResultList(id).forEach(this::releaseResult);
            PREVIEW_STORE.delete(id);
        } catch (Exception e) {
            DPLogger.getLogger().error(id + " preview result delete failed", e);
        }
    }

    public synchronized void invalidAll() {
        // Files and entries are dropped without invalidating each result, and the budget is reset
        // to full.
        ResourceIOUtils.delete(PREVIEW_CACHE_FOLDER);
        PREVIEW_STORE.clearAll();
        availableCapacity = MAX_CACHE_MEMORY_SIZE;
    }

    /**
     * 检查缓存和当前配置是否相同
     * @param result        缓存内容
     * @param config        节点配置
     * @param type          预览类型
     * @param previousIds   对比id
     * @return  是否相同
     */
    private boolean cacheMatch(PreviewResult result, String config, PreviewType type, List<String> previousIds) {
        // Type and config must match exactly.
        if (result.getType() != type || !Objects.equals(result.getConfig(), config)) {
            return false;
        }
        Set<String> cachePreviousIds = new HashSet<>(result.getPreviousIds());
        // The cached upstream ids only need to contain the requested ones: cached [a, b] matches
        // [a] but not [a, c], and an empty request matches any cached set.
        return cachePreviousIds.containsAll(previousIds);
    }
}
