/*
 * Builds the in-memory proxy and plants two replacements by reflection. A task service reads the
 * tasks map, and its status update writes both status and node into the stored entity. An execute
 * service logs each start and pause as a string in calls. The test drives start and pause through
 * the proxy, then checks the map and the call log; the log's order is part of what is asserted.
 */
package com.fr.dp.work.distributed.inmemory;

import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.work.domain.application.service.PipelineTaskExecuteService;
import com.fr.dp.work.domain.application.service.PipelineTaskServiceImpl;
import com.fr.dp.work.domain.dto.PipelineStartInfoBean;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starting and pausing a pipeline task in standalone mode (/fdl/pipeline/task/start, pause): a
 * missing task is refused, a task still bound to another node is moved to this process's virtual
 * node, and the start gets the status the task had before.
 */
class InMemoryPipelineTaskExecuteServiceProxyTest {

    /**
     * Task rows by id; getTaskInfo of an unknown id returns null.
     */
    private final Map<String, PipelineTaskEntity> tasks = new HashMap<>();
    /**
     * One entry per call reaching the execute service, in call order.
     */
    private final List<String> calls = new ArrayList<>();
    private InMemoryPipelineTaskExecuteServiceProxy proxy;

    /**
     * The field must be declared on the target's own class under exactly this name.
     */
    private static void inject(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Replaces any task already stored under the same id.
     */
    private void task(String id, PipelineTaskStatus status, String node) {
        PipelineTaskEntity task = new PipelineTaskEntity();
        task.setId(id);
        task.setStatus(status);
        task.setWorkerNodeId(node);
        tasks.put(id, task);
    }

    @BeforeEach
    void setUp() throws Exception {
        proxy = new InMemoryPipelineTaskExecuteServiceProxy();
        inject(proxy, "taskService", new PipelineTaskServiceImpl() {
            @Override
            public PipelineTaskEntity getTaskInfo(String taskId) {
                return tasks.get(taskId);
            }

            @Override
            public void updatePipelineTaskStatus(String taskId, PipelineTaskStatus status, String workerNodeId) {
                // An update for an id missing from the map would throw a NullPointerException
                // here.
                tasks.get(taskId).setStatus(status);
                tasks.get(taskId).setWorkerNodeId(workerNodeId);
            }
        });
        inject(proxy, "executeService", new PipelineTaskExecuteService() {
            @Override
            public PipelineStartInfoBean start(String taskId, boolean checkPoint, PipelineTaskStatus currentTaskStatus) {
                // The logged form is "start <id> <checkPoint> <status>", matching the list
                // asserted at the end.
                calls.add("start " + taskId + " " + checkPoint + " " + currentTaskStatus);
                return PipelineStartInfoBean.getSuccess();
            }

            @Override
            public void pause(String taskId) {
                calls.add("pause " + taskId);
            }
        });
    }

    @Test
    void startMovesTheTaskToThisNodeAndKeepsItsFormerStatus() {
        // A task not in the map is refused with FineDPException, and no start reaches the execute
        // service.
        assertThrows(FineDPException.class, () -> proxy.start("gone", true));
        assertTrue(calls.isEmpty());

        task("p1", PipelineTaskStatus.ERROR, "worker-7");
        // The proxy returns the execute service's result itself, not a copy.
        assertSame(PipelineStartInfoBean.getSuccess(), proxy.start("p1", true));
        // The task bound to worker-7 is now bound to the virtual node.
        assertEquals("IN_MEMORY_VIRTUAL_NODE", tasks.get("p1").getWorkerNodeId());

        task("p2", PipelineTaskStatus.PAUSED, null);
        // A task with no node starts too, and its stored status stays PAUSED.
        proxy.start("p2", false);
        assertEquals(PipelineTaskStatus.PAUSED, tasks.get("p2").getStatus());

        proxy.pause("p1");
        // Each start carries the status the task had before the call: ERROR for p1, PAUSED for p2.
        assertEquals(List.of("start p1 true ERROR", "start p2 false PAUSED", "pause p1"), calls);
    }
}
