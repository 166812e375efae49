/*
 * Exercises PipelineTaskDevOpsService with hand-written stubs put into its private fields by
 * reflection, without any container. setUp builds five tasks, four of them children of folder f1,
 * plus stubs that read the tasks and records lists at call time, so records a test adds later are
 * seen by later service calls. The first test checks the folder summary and then a task's totals
 * before and after records exist; the second swaps in other stubs and checks the count of the
 * paged task list.
 */
package com.fr.dp.develop.service;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.dao.PipelineTaskDAO;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.develop.ri.entity.PipelineTaskAttributeBean;
import com.fr.dp.develop.ri.entity.PipelineTaskOpsSearchRequest;
import com.fr.dp.develop.ri.entity.PipelineTaskSummaryBean;
import com.fr.dp.service.PipelineExecuteRecordService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Pipeline monitoring (/fdl/pipeline/log/task/...): the status summary counts only the tasks the
 * user sees in the folder, drafts as idle; a task's totals add full and incremental sync of its
 * tables, or are -1 before any table has run.
 */
class PipelineTaskDevOpsServiceTest {

    private final List<PipelineTaskEntity> tasks = new ArrayList<>();
    private final List<PipelineExecuteRecordEntity> records = new ArrayList<>();
    private PipelineTaskDevOpsService service;

    /**
     * Looks only at fields declared on the target's own class, so a field inherited from a
     * superclass would throw NoSuchFieldException.
     */
    private static void inject(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    private void task(String id, PipelineTaskStatus status) {
        PipelineTaskEntity task = new PipelineTaskEntity();
        task.setId(id);
        task.setStatus(status);
        tasks.add(task);
    }

    @BeforeEach
    void setUp() throws Exception {
        service = new PipelineTaskDevOpsService();
        inject(service, "pipelineTaskDAO", new PipelineTaskDAO() {
            @Override
            public List<PipelineTaskEntity> getAll() {
                // Returns a copy, so the service cannot change the test's task list.
                return new ArrayList<>(tasks);
            }

            @Override
            public PipelineTaskEntity get(String id) {
                // Unknown ids give null.
                return tasks.stream().filter(t -> t.getId().equals(id)).findFirst().orElse(null);
            }
        });
        inject(service, "recordService", new PipelineExecuteRecordService() {
            @Override
            public List<PipelineExecuteRecordEntity> getPipelineTables(String taskId) {
                // Matched by task id and PIPELINE_TABLE type, so the task-level record added later
                // is left out of the table totals.
                return records.stream().filter(r -> r.getTaskId().equals(taskId)
                        && r.getType() == PipelineExecuteRecordEntity.ExecuteMonitorType.PIPELINE_TABLE).collect(Collectors.toList());
            }

            @Override
            public PipelineExecuteRecordEntity getPipelineTask(String taskId) {
                // Matches on the record's own id, so the run record built by ofTaskEntity("p1")
                // must carry id p1 for the start time check to pass.
                return records.stream().filter(r -> r.getId().equals(taskId)).findFirst().orElse(null);
            }
        });
        DPUser user = new DPUser("u1", "alice");
        Map<String, List<String>> folders = Map.of("f1", List.of("p1", "p2", "p3", "p4"));
        // Every catalog call returns the children of the folder whose id is in the second
        // argument, so f1 yields p1 to p4 and any other folder yields none.
        inject(service, "catalogNodeService", Proxy.newProxyInstance(CatalogNodeService.class.getClassLoader(),
                new Class<?>[]{CatalogNodeService.class}, (proxy, method, args) -> {
                    List<INode> children = new ArrayList<>();
                    for (String id : folders.getOrDefault(((NodeFindDTO) args[1]).getId(), Collections.emptyList())) {
                        children.add(new EntityNode(DPTime.currentTime(), id, "f1", "", "task " + id, user));
                    }
                    return children;
                }));
        task("p1", PipelineTaskStatus.RUNNING);
        task("p2", PipelineTaskStatus.DRAFT);
        task("p3", PipelineTaskStatus.IDLE);
        task("p4", PipelineTaskStatus.ERROR);
        // other is RUNNING but outside f1, so the summary must not count it.
        task("other", PipelineTaskStatus.RUNNING);
    }

    /**
     * Builds a table record of task p1; the six counts split read, written and error rows each
     * into a full-sync and an incremental part.
     */
    private static PipelineExecuteRecordEntity table(String id, long fullRead, long read, long fullWrite, long inserts, long fullErrors, long errors) {
        PipelineExecuteRecordEntity table = PipelineExecuteRecordEntity.ofTableEntity(id, "p1", "shop." + id);
        table.setFullSyncReadCount(fullRead);
        table.setReadRecordCount(read);
        table.setFullSyncWriteCount(fullWrite);
        table.setInsertRecordCount(inserts);
        table.setFullSyncErrorRecordCount(fullErrors);
        table.setErrorRecordCount(errors);
        return table;
    }

    @Test
    void summaryAndTaskTotals() {
        PipelineTaskSummaryBean summary = service.getTaskSummary("u1", new NodeFindDTO("f1", "", Collections.emptyList()));
        assertEquals(4, summary.getTaskAmount());
        // Of p1 to p4, the DRAFT p2 and the IDLE p3 both count as idle, p1 as running and p4 as
        // error.
        assertEquals(2, summary.getIdleAmount());
        assertEquals(1, summary.getRunningAmount());
        assertEquals(1, summary.getErrorAmount());
        assertEquals(0, service.getTaskSummary("u1", new NodeFindDTO("f2", "", Collections.emptyList())).getTaskAmount());

        // No records exist yet, so the totals report -1.
        assertEquals(-1L, service.getTaskAttribute("p1").getReadRecordCount());

        PipelineExecuteRecordEntity run = PipelineExecuteRecordEntity.ofTaskEntity("p1");
        run.setLastStartTime(1000L);
        // Added after setup, yet seen by the stubs, which read the shared records list on each
        // call.
        records.add(run);
        PipelineExecuteRecordEntity orders = table("orders", 100, 5, 98, 5, 2, 0);
        orders.setLastReadTime(3000L);
        records.add(orders);
        records.add(table("items", 10, 1, 10, 1, 0, 1));
        PipelineTaskAttributeBean attribute = service.getTaskAttribute("p1");
        // Reads add the full and incremental counts of both tables: 100 + 5 + 10 + 1 = 116.
        assertEquals(116L, attribute.getReadRecordCount());
        // Writes add full-sync writes and inserts: 98 + 5 + 10 + 1 = 114.
        assertEquals(114L, attribute.getWriteRecordCount());
        // Errors: 2 + 0 + 0 + 1 = 3.
        assertEquals(3L, attribute.getErrorRecordCount());
        // Last read time 3000 comes from orders, the only table with one set; last start time 1000
        // comes from the task record.
        assertEquals(3000L, attribute.getLastReadTime());
        assertEquals(1000L, attribute.getLastStartTime());
    }

    @Test
    void taskListWithoutDirtyDataFilterKeepsEveryTask() throws Exception {
        // Replaces the record service with one answering only getAll from the records list, which
        // is empty because each test gets a fresh instance.
        inject(service, "recordService", new PipelineExecuteRecordService() {
            @Override
            public List<PipelineExecuteRecordEntity> getAll() {
                return records;
            }
        });
        DPUser user = new DPUser("u1", "alice");
        // findNodeById returns a node for the asked id; every other catalog call returns the nodes
        // p1 to p4.
        inject(service, "catalogNodeService", Proxy.newProxyInstance(CatalogNodeService.class.getClassLoader(),
                new Class<?>[]{CatalogNodeService.class}, (proxy, method, args) -> method.getName().equals("findNodeById")
                        ? new EntityNode(DPTime.currentTime(), (String) args[0], "f1", "", "task " + args[0], user)
                        : List.of("p1", "p2", "p3", "p4").stream().map(id -> new EntityNode(DPTime.currentTime(), id, "f1", "", "task " + id, user)).collect(Collectors.toList())));
        PipelineTaskOpsSearchRequest request = new PipelineTaskOpsSearchRequest();
        request.setNodeFindDTO(new NodeFindDTO("f1", "", Collections.emptyList()));
        request.setPage(1);
        request.setNumPerPage(10);

        // With no dirty-data filter on the request, all four folder tasks are counted although
        // none has an execute record.
        assertEquals(4, service.getTaskAttributes("u1", request).get("totalCount"));
    }
}
