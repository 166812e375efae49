/*
 * Runs PipelineDirtyDataRecoverServiceImpl.ignoreUnknownDirtyData against stubs. A Spring context
 * holding only a no-op log service is published through SpringContext, and the DAO, the execute
 * record service and the dirty-data service are put into private fields by reflection. The table
 * record starts with 10 errors while the dirty-data stub reports 7 stored, and the test checks the
 * outcome on that in-memory record. restore clears the published context afterwards.
 */
package com.fr.dp.develop.service.impl;

import com.fr.dp.bean.PipelineTaskTableBean;
import com.fr.dp.conf.dao.PipelineTaskWholeDAO;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.context.SpringContext;
import com.fr.dp.integration.core.dirty.PipelineDirtyDataService;
import com.fr.dp.integration.core.log.PipelineLogInterface;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Dirty data of a stopped pipeline task (/fdl/pipeline/dirty/...): ignoring the rows counted but
 * not stored moves them from the table's stored error count to its inserts.
 */
class PipelineDirtyDataRecoverServiceImplTest {

    private static void inject(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @AfterEach
    void restore() {
        // The context published in the test outlives the test instance, so it is cleared here to
        // keep later tests from seeing it.
        new SpringContext().setApplicationContext(null);
    }

    @Test
    void ignoringUnknownDirtyDataOfStoppedTaskUpdatesTheTableRecord() throws Exception {
        GenericApplicationContext spring = new GenericApplicationContext();
        // Every log call returns null, so logging during the run has no effect.
        spring.registerBean("pipelineLogService", PipelineLogInterface.class, () -> (PipelineLogInterface) Proxy.newProxyInstance(
                PipelineLogInterface.class.getClassLoader(), new Class<?>[]{PipelineLogInterface.class}, (proxy, method, args) -> null));
        spring.refresh();
        new SpringContext().setApplicationContext(spring);
        PipelineSourceTableEntity source = new PipelineSourceTableEntity();
        source.setId("s1");
        source.setDatabase("shop");
        source.setTable("orders");
        PipelineTaskWholeEntity task = new PipelineTaskWholeEntity();
        task.setSourceTableEntities(List.of(source));
        PipelineExecuteRecordEntity orders = PipelineExecuteRecordEntity.ofTableEntity("p1-shop.orders", "p1", "shop.orders");
        // These 10 counted errors are the starting point; the record id p1-shop.orders is what
        // getEntityById matches below.
        orders.setErrorRecordCount(10);

        PipelineDirtyDataRecoverServiceImpl service = new PipelineDirtyDataRecoverServiceImpl();
        inject(service, "taskWholeDAO", new PipelineTaskWholeDAO() {
            @Override
            public Optional<PipelineTaskWholeEntity> findById(String taskId) {
                // Any task id yields the same task, whose single source table is s1.
                return Optional.of(task);
            }
        });
        inject(service, "executeRecordService", new PipelineExecuteRecordService() {
            @Override
            public PipelineExecuteRecordEntity getEntityById(String id) {
                return orders.getId().equals(id) ? orders : null;
            }

            @Override
            public PipelineExecuteRecordEntity getPipelineTableById(String taskId, String sourceTableId) {
                return "s1".equals(sourceTableId) ? orders : null;
            }

            // A no-op save, so the asserted values are the changes made to the orders object
            // itself.
            @Override
            public void saveOrUpdate(PipelineExecuteRecordEntity entity) {
            }
        });
        // Every call returns 7, so the stored dirty row count is 7 whatever is asked.
        inject(service, "dirtyDataService", Proxy.newProxyInstance(PipelineDirtyDataService.class.getClassLoader(),
                new Class<?>[]{PipelineDirtyDataService.class}, (proxy, method, args) -> 7));
        PipelineTaskTableBean table = new PipelineTaskTableBean();
        table.setTaskId("p1");
        table.setSourceTableId("s1");

        // 10 counted minus 7 stored leaves 3 unknown rows, and ignoring them reports 3 successes.
        assertEquals(3, service.ignoreUnknownDirtyData(table).getSuccessCount());
        assertEquals(7, orders.getErrorRecordCount());
        // The 3 ignored rows move to inserts while the error count drops from 10 to the 7 stored.
        assertEquals(3, orders.getInsertRecordCount());
    }
}
