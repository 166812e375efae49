/*
 * Creates the task service and injects three DAOs that all read one shared store, plus a record
 * service that reports a table as run when its full name is in executedTables. setUp stores task
 * t1 with target connection dw, the orders source with two columns linked to target-1, and
 * target-1 in AUTO_CREATE mode. The test asks for the mapping of shop.orders with a varying mode,
 * connection and task. It checks the reused columns and the editable flag, and that each mismatch
 * returns the shared empty bean.
 */
package com.fr.dp.work.domain.application.service;

import com.fr.dp.bean.PipelineTableMappingBean;
import com.fr.dp.bean.TableInfo;
import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.dao.PipelineSourceTableDAO;
import com.fr.dp.conf.dao.PipelineTargetTableDAO;
import com.fr.dp.conf.dao.PipelineTaskDAO;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.config.domain.entities.bean.ToTableMode;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.dp.work.domain.dataobject.TableMappingColumnsBean;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Pipeline column mapping of one table (/fdl/pipeline/config/table/column/mapping): a stored
 * mapping is reused only for the same table mode and target connection, and its target stays
 * editable until the table has run.
 */
class PipelineTaskServiceImplTest {

    /**
     * Tasks, sources and targets share one map, so their ids must not collide; each DAO casts
     * whatever it finds.
     */
    private final Map<String, Object> store = new HashMap<>();
    /**
     * Full names of tables that count as having run.
     */
    private final Set<String> executedTables = new HashSet<>();
    private PipelineTaskServiceImpl service;

    private static void inject(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static PipelineColumnBean column(String name) {
        PipelineColumnBean column = new PipelineColumnBean();
        column.setName(name);
        return column;
    }

    @BeforeEach
    void setUp() throws Exception {
        service = new PipelineTaskServiceImpl();
        inject(service, "pipelineTaskDAO", new PipelineTaskDAO() {
            @Override
            public PipelineTaskEntity get(String id) {
                // An unknown id, such as task t2, gives null.
                return (PipelineTaskEntity) store.get(id);
            }
        });
        inject(service, "pipelineSourceTableDAO", new PipelineSourceTableDAO() {
            @Override
            public PipelineSourceTableEntity get(String id) {
                return (PipelineSourceTableEntity) store.get(id);
            }
        });
        inject(service, "pipelineTargetTableDAO", new PipelineTargetTableDAO() {
            @Override
            public PipelineTargetTableEntity get(String id) {
                return (PipelineTargetTableEntity) store.get(id);
            }
        });
        inject(service, "recordService", new PipelineExecuteRecordService() {
            @Override
            public PipelineExecuteRecordEntity getPipelineTable(String taskId, String tableFullName) {
                // Only whether a record exists matters, so an empty entity is enough.
                return executedTables.contains(tableFullName) ? new PipelineExecuteRecordEntity() : null;
            }
        });

        PipelineTaskEntity task = new PipelineTaskEntity();
        task.setId("t1");
        task.setTargetConnectionName("dw");
        store.put("t1", task);
        TableInfo orders = new TableInfo("shop", null, "orders");
        PipelineSourceTableEntity source = new PipelineSourceTableEntity();
        source.setDatabase("shop");
        source.setTable("orders");
        source.setColumns(List.of(column("id"), column("amount")));
        source.setTargetTableId("target-1");
        // Stored under the id the utility derives from t1 and shop.orders.
        store.put(PipelineTaskUtils.generateTableEntityId("t1", orders.getDBTable()), source);
        PipelineTargetTableEntity target = new PipelineTargetTableEntity();
        target.setColumns(List.of(column("id"), column("amount")));
        // The stored mode is AUTO_CREATE, the only mode for which the mapping is reused below.
        target.setToTableMode(ToTableMode.AUTO_CREATE);
        store.put("target-1", target);
    }

    /**
     * Always task t1 and shop.orders to dw.orders; only the mode and target connection vary.
     */
    private TableMappingColumnsBean mapping(ToTableMode mode, String targetConnection) {
        return service.getTableMappingOfOneTable(new PipelineTableMappingBean("t1", new TableInfo("shop", null, "orders"), "src",
                new TableInfo("dw", null, "orders"), targetConnection, mode, false));
    }

    @Test
    void storedMappingIsReusedWhileItStillFits() {
        // Mode and connection match, so the two stored target columns come back, and the table has
        // not run yet, so they are editable.
        TableMappingColumnsBean stored = mapping(ToTableMode.AUTO_CREATE, "dw");
        assertEquals(2, stored.getTargetColumns().size());
        assertTrue(stored.getTargetEditable());

        // Once the table's full name is marked as run, the same request gives a target that cannot
        // be edited.
        executedTables.add(new TableInfo("shop", null, "orders").getDBTable().getFullName());
        assertFalse(mapping(ToTableMode.AUTO_CREATE, "dw").getTargetEditable());

        // assertSame shows that a mismatch returns the one shared empty instance: here the mode
        // differs, on the next line the connection differs.
        assertSame(TableMappingColumnsBean.empty(), mapping(ToTableMode.TABLE_EXIST, "dw"));
        assertSame(TableMappingColumnsBean.empty(), mapping(ToTableMode.AUTO_CREATE, "other"));
        // Task t2 is not in the store, which also gives the empty mapping.
        assertSame(TableMappingColumnsBean.empty(), service.getTableMappingOfOneTable(new PipelineTableMappingBean("t2",
                new TableInfo("shop", null, "orders"), "src", new TableInfo("dw", null, "orders"), "dw", ToTableMode.AUTO_CREATE, false)));
    }
}
