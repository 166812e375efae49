/*
 * Keeps one process-wide pair of in-memory caches, one for workflow tasks and one for workflows,
 * each a ConcurrentHashMap keyed by id. Reads go through getById, which returns the cached object
 * or loads it through WorkflowContext's controllers and stores it. Nothing expires on its own, so
 * code that changes or deletes a record must call remove to drop the stale copy.
 */
package com.fr.decision.workflow.cache;

import com.fr.decision.workflow.bean.Workflow;
import com.fr.decision.workflow.bean.WorkflowTask;
import com.fr.decision.workflow.util.WorkflowContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 流程任务与流程的缓存; 未缓存时从库中读取并缓存
 */
public class WorkflowCacheManagerFactory {

    /**
     * Created when the class loads; the private constructor keeps it the only instance, so every
     * caller shares the same two maps.
     */
    private static final WorkflowCacheManagerFactory INSTANCE = new WorkflowCacheManagerFactory();

    private final TaskCacheManager taskCacheManager = new TaskCacheManager();
    private final ProcessCacheManager processCacheManager = new ProcessCacheManager();

    private WorkflowCacheManagerFactory() {
    }

    public static WorkflowCacheManagerFactory getInstance() {
        return INSTANCE;
    }

    public TaskCacheManager getWorkflowTaskCacheManager() {
        return taskCacheManager;
    }

    public ProcessCacheManager getWorkflowProcessCacheManager() {
        return processCacheManager;
    }

    /**
     * 流程任务的缓存
     */
    public static class TaskCacheManager {

        private final Map<String, WorkflowTask> tasks = new ConcurrentHashMap<>();

        public void add(WorkflowTask task) {
            // ConcurrentHashMap rejects null keys, so a task whose id is null makes this throw
            // NullPointerException; an entry with the same id is replaced.
            tasks.put(task.getId(), task);
        }

        public void remove(String id) {
            if (id != null) {
                tasks.remove(id);
            }
        }

        /**
         * @return 流程任务, 不存在时为null
         */
        public WorkflowTask getById(String id) throws Exception {
            if (id == null) {
                return null;
            }
            WorkflowTask task = tasks.get(id);
            // Misses are not remembered: an id absent from the database is queried again on every
            // call. Two threads missing the same id at once may both load it, and the later put
            // wins.
            if (task == null) {
                task = WorkflowContext.getInstance().getProcessTaskController().getById(id);
                if (task != null) {
                    tasks.put(id, task);
                }
            }
            return task;
        }
    }

    /**
     * 流程的缓存
     */
    public static class ProcessCacheManager {

        private final Map<String, Workflow> processes = new ConcurrentHashMap<>();

        public void remove(String id) {
            if (id != null) {
                processes.remove(id);
            }
        }

        /**
         * @return 流程, 不存在时为null
         */
        public Workflow getById(String id) throws Exception {
            if (id == null) {
                return null;
            }
            Workflow process = processes.get(id);
            if (process == null) {
                // Same read-through path as the task cache, using the workflow controller; this
                // cache has no add method, so entries arrive only through this load.
                process = WorkflowContext.getInstance().getReportProcessController().getById(id);
                if (process != null) {
                    processes.put(id, process);
                }
            }
            return process;
        }
    }
}
