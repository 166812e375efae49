/*
 * Drives the preview cache on in-memory state storage. Results cached through a
 * PreviewCacheManager are seen and cleared through the preview service, so both work on one store.
 * Each result carries its node id, the ids of the results it was built on, and a size. The size
 * test shows how replacing a result returns its share of the memory partition.
 */
package com.fr.dp.devwork.work.application.services.impl;

import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.devwork.work.preview.cache.PreviewCacheManager;
import com.fr.dp.devwork.work.preview.cache.result.MemoryPreviewResult;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.monitor.ResourcePartition;
import com.fr.dp.monitor.ResourceSpace;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.util.JsonUtil;
import com.fr.store.StateHubManager;
import com.fr.store.impl.MemoryLock;
import com.fr.store.impl.MemoryStore;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Preview cache control (/fdl/dev/preview/cache/...): a new result of a node drops the cached
 * results built on it, and the service invalidates one node or the whole cache. Null cells of the
 * preview data stay null through its JSON.
 */
class DataDevPreviewServiceTest {

    @BeforeAll
    static void memoryStateStore() {
        // The memory store and lock are set before any cache is built, once for the class.
        StateHubManager.setStorage(new MemoryStore());
        StateHubManager.setLock(new MemoryLock());
        ResourceSpace space = ResourcesMonitor.get().getResourceSpace();
        if (!space.isPartitionRegisted(ResourcePartition.DP_DATA_DEVELOP)) {
            // The partition is registered at most once per JVM with ratio 0.5; the check skips
            // registration when another test already did it.
            space.addMemPartition(ResourcePartition.DP_DATA_DEVELOP, 0.5);
        }
    }

    private static MemoryPreviewResult result(String nodeId, List<String> previousIds) {
        return result(nodeId, previousIds, 10L);
    }

    private static MemoryPreviewResult result(String nodeId, List<String> previousIds, long size) {
        // Every result is an input-data preview whose JSON holds only its node id.
        return new MemoryPreviewResult(nodeId, PreviewType.INPUT_DATA_PREVIEW, previousIds, "{\"id\":\"" + nodeId + "\"}", -1, size, "rows of " + nodeId);
    }

    @Test
    void invalidateOneNodeOrAll() {
        PreviewCacheManager cache = new PreviewCacheManager();
        DataDevPreviewService service = new DataDevPreviewService();
        // Clears anything other tests left, so the counts below start from zero.
        service.invalidAllCache();

        cache.cache(result("a", Collections.emptyList()));
        cache.cache(result("b", List.of("a")));
        cache.cache(result("c", Collections.emptyList()));
        // Result b lists a as its source.
        assertEquals(1, cache.getResultList("b").size());

        // Caching a again replaces the old a, and b is dropped because it was built on the old
        // one.
        cache.cache(result("a", Collections.emptyList()));
        assertEquals(1, cache.getResultList("a").size(), "a new result replaces the old one of the node");
        assertTrue(cache.getResultList("b").isEmpty(), "results built on the old one are dropped");

        service.invalidNodeCache("a");
        assertTrue(cache.getResultList("a").isEmpty());
        // Result c lists no sources, so invalidating a leaves it cached.
        assertEquals(1, cache.getResultList("c").size());

        service.invalidAllCache();
        assertTrue(cache.getResultList("c").isEmpty());
    }

    @Test
    void nullCellsStayNullThroughJson() {
        DefaultRecord record = new DefaultRecord();
        // The casts pick the constructor overload for each column type.
        record.addColumn(new DateColumn((Timestamp) null));
        record.addColumn(new LongColumn((Long) null));
        record.addColumn(new StringColumn(null));
        // Round trip: the data is written to a JSON string and parsed back into PreviewData.
        PreviewData data = JsonUtil.parseToObject(JsonUtil.toJsonString(new PreviewData(List.of(record), null)), PreviewData.class);
        Record back = data.getRecords().get(0);
        for (int i = 0; i < 3; i++) {
            // Each of the three columns must come back with null raw data, not a default such as
            // zero or an empty string.
            assertNull(back.getColumn(i).getRawData(), "cell " + i);
        }
    }

    @Test
    void replacedResultGivesBackItsSpace() {
        // The budget is half the partition's maximum capacity, capped at 2^31 bytes.
        long budget = Math.min(ResourcesMonitor.get().getResourceSpace().getMemoryMaxAllocateCapacity(ResourcePartition.DP_DATA_DEVELOP) / 2, 2147483648L);
        PreviewCacheManager cache = new PreviewCacheManager();
        cache.invalidAll();

        // Results c and a each take half the budget, so together they fill it.
        cache.cache(result("c", Collections.emptyList(), budget / 2));
        cache.cache(result("a", Collections.emptyList(), budget / 2));
        // If the old a kept its space, the total would reach one and a half budgets and c would no
        // longer be a MemoryPreviewResult.
        cache.cache(result("a", Collections.emptyList(), budget / 2));
        assertTrue(cache.getResultList("c").get(0) instanceof MemoryPreviewResult, "the old result's space was given back, so nothing spills");

        cache.invalidAll();
        // The size budget + 1 exceeds the whole budget, yet caching it must not throw.
        assertDoesNotThrow(() -> cache.cache(result("big", Collections.emptyList(), budget + 1)), "a result larger than the budget is still cached");
        cache.invalidAll();
    }
}
