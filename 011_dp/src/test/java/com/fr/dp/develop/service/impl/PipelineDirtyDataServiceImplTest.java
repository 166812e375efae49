/*
 * Builds the dirty-data service directly and plants three collaborators by reflection. A source
 * table DAO always lists orders then items, an execute record service reads the shared records
 * list, and a proxy dirty-data store answers every method with the same nine-element list. setUp
 * adds one run record, for s1 only, so the second table has no counters at all. The first test
 * traces counts from those counters into the table list and the detail; the second swaps the proxy
 * to check which task may read a record's detail.
 */
package com.fr.dp.develop.service.impl;

import com.fr.dp.bean.PipelineTaskDirtyDataVO;
import com.fr.dp.conf.dao.PipelineSourceTableDAO;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.integration.core.dirty.PipelineDirtyDataService;
import com.fr.dp.integration.core.dirty.bean.DirtyDataBean;
import com.fr.dp.integration.core.dirty.bean.DirtyDataDetailVO;
import com.fr.dp.integration.core.dirty.bean.DirtyDataVO;
import com.fr.dp.service.PipelineExecuteRecordService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Per-table dirty data of a pipeline task (/fdl/pipeline/dirty/...): without a time window the
 * counts come from the table's run counters, with the rows still queued; dirty rows counted but
 * not stored are reported as unknown; a record's detail is given only to its own task.
 */
class PipelineDirtyDataServiceImplTest {

    /**
     * Read live by the execute record stub, so records added in setUp or a test are seen on the
     * next call.
     */
    private final List<PipelineExecuteRecordEntity> records = new ArrayList<>();
    private PipelineDirtyDataServiceImpl service;

    /**
     * getDeclaredField searches only the target's own class, so the field must be declared there
     * and its name must match exactly, or NoSuchFieldException is thrown.
     */
    private static void inject(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Every source sits in database "shop"; only the id and the table name vary.
     */
    private static PipelineSourceTableEntity source(String id, String table) {
        PipelineSourceTableEntity source = new PipelineSourceTableEntity();
        source.setId(id);
        source.setDatabase("shop");
        source.setTable(table);
        return source;
    }

    @BeforeEach
    void setUp() throws Exception {
        service = new PipelineDirtyDataServiceImpl();
        inject(service, "sourceTableDAO", new PipelineSourceTableDAO() {
            @Override
            public List<PipelineSourceTableEntity> getAll(String pipelineTaskId) {
                // The task id is ignored; the fixed order puts orders at index 0 and items at
                // index 1, which the assertions rely on.
                return List.of(source("s1", "orders"), source("s2", "items"));
            }
        });
        inject(service, "executeRecordService", new PipelineExecuteRecordService() {
            @Override
            public List<PipelineExecuteRecordEntity> getPipelineTables(String taskId) {
                return records;
            }

            @Override
            public PipelineExecuteRecordEntity getPipelineTableById(String taskId, String sourceTableId) {
                // Returns null when no record has this id, which is the case for s2.
                return records.stream().filter(r -> r.getId().equals(sourceTableId)).findFirst().orElse(null);
            }
        });
        // Only the list's size is checked, so the entries can be null; nCopies gives an immutable
        // list of 9.
        List<DirtyDataVO> stored = Collections.nCopies(9, (DirtyDataVO) null);
        inject(service, "dirtyDataService", Proxy.newProxyInstance(PipelineDirtyDataService.class.getClassLoader(),
                new Class<?>[]{PipelineDirtyDataService.class}, (proxy, method, args) -> stored));

        PipelineExecuteRecordEntity orders = PipelineExecuteRecordEntity.ofTableEntity("s1", "p1", "shop.orders");
        orders.setReadRecordCount(100);
        orders.setFullSyncReadCount(50);
        orders.setFullSyncWriteCount(40);
        orders.setInsertRecordCount(30);
        orders.setUpdateRecordCount(10);
        orders.setDeleteRecordCount(5);
        // Error counts 7 and 5 add up to the 12 dirty rows asserted below.
        orders.setErrorRecordCount(7);
        orders.setFullSyncErrorRecordCount(5);
        records.add(orders);
    }

    @Test
    void countsFromRunCountersAndUnknownDirtyRows() {
        // Worked numbers for orders: dirty 12 = 7 + 5; queue 53 = reads (100 + 50) minus writes
        // (40 + 30 + 10 + 5) minus the 12 dirty rows. Items has no record, so both of its counts
        // are 0.
        List<PipelineTaskDirtyDataVO> tables = service.getTableInfos("p1", 0, 0);
        assertEquals(2, tables.size());
        assertEquals("orders", tables.get(0).getSourceTable());
        assertEquals(12, tables.get(0).getDirtyNum());
        assertEquals(53, tables.get(0).getQueueNum());
        assertEquals(0, tables.get(1).getDirtyNum());
        assertEquals(0, tables.get(1).getQueueNum());

        DirtyDataDetailVO detail = service.getTableInfo("p1", "s1", 0, 0);
        assertEquals(9, detail.getDirtyDataList().size());
        // 12 dirty rows counted but only 9 stored gives 3 unknown.
        assertEquals(3, detail.getUnknownCount());
        // With a time window of 1 to 2 given, the unknown count is 0 instead of 3.
        assertEquals(0, service.getTableInfo("p1", "s1", 1L, 2L).getUnknownCount());
    }

    @Test
    void detailOnlyForRecordOfTheTask() throws Exception {
        // A dirty record built with "p1" as its second argument; the new proxy returns it from
        // getById and returns the JSON string from any other method.
        DirtyDataBean record = new DirtyDataBean("d1", "p1", "s1", 0L, null, null, null, null, 0L, null);
        inject(service, "dirtyDataService", Proxy.newProxyInstance(PipelineDirtyDataService.class.getClassLoader(),
                new Class<?>[]{PipelineDirtyDataService.class},
                (proxy, method, args) -> method.getName().equals("getById") ? record : "{\"stack\":\"e\"}"));
        assertEquals("{\"stack\":\"e\"}", service.getDirtyDataDetail("p1", "d1"));
        // Asking for the same record as task p2 gives null instead of the detail.
        assertNull(service.getDirtyDataDetail("p2", "d1"));
    }
}
