/*
 * Creates the execute service directly and injects a task service subclass that keeps rows in the
 * tasks map. markRunningTasksOnShutdown then gets three ids: one RUNNING task, one PAUSED task and
 * one id with no row. The test checks status and node of the two stored tasks, and the missing id
 * must not make the call fail.
 */
package com.fr.dp.work.domain.application.service;

import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Pipeline task state at shutdown: running tasks stay RUNNING but lose their worker node, so that
 * any node may start them again; other tasks are left as they are.
 */
class PipelineTaskExecuteServiceTest {

    /**
     * Shared with MemoryTaskService, which as an inner class reads and writes this map.
     */
    private final Map<String, PipelineTaskEntity> tasks = new HashMap<>();
    private PipelineTaskExecuteService service;

    /** Keeps the task rows in a map. */
    class MemoryTaskService extends PipelineTaskServiceImpl {
        @Override
        public PipelineTaskEntity getTaskInfo(String taskId) {
            return tasks.get(taskId);
        }

        @Override
        public void updatePipelineTaskStatus(String taskId, PipelineTaskStatus status, String workerNodeId) {
            // An update for an id missing from the map would throw a NullPointerException here.
            tasks.get(taskId).setStatus(status);
            tasks.get(taskId).setWorkerNodeId(workerNodeId);
        }
    }

    /**
     * The field must be declared on the target's own class under exactly this name.
     */
    private static void inject(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    private PipelineTaskEntity task(String id, PipelineTaskStatus status, String node) {
        PipelineTaskEntity task = new PipelineTaskEntity();
        task.setId(id);
        task.setStatus(status);
        task.setWorkerNodeId(node);
        tasks.put(id, task);
        return task;
    }

    @BeforeEach
    void setUp() throws Exception {
        service = new PipelineTaskExecuteService();
        inject(service, "taskService", new MemoryTaskService());
    }

    @Test
    void runningTasksKeepTheirStatusWithoutANodeAtShutdown() {
        task("p2", PipelineTaskStatus.RUNNING, "node-1");
        task("p3", PipelineTaskStatus.PAUSED, "node-1");
        // "gone" has no row, so getTaskInfo returns null for it.
        service.markRunningTasksOnShutdown(Set.of("p2", "p3", "gone"));
        assertEquals(PipelineTaskStatus.RUNNING, tasks.get("p2").getStatus());
        // The running task keeps RUNNING, but its node is cleared to null.
        assertNull(tasks.get("p2").getWorkerNodeId());
        assertEquals(PipelineTaskStatus.PAUSED, tasks.get("p3").getStatus());
        // The paused task keeps both its status and node-1.
        assertEquals("node-1", tasks.get("p3").getWorkerNodeId());
    }
}
