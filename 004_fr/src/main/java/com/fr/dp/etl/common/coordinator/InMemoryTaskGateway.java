/*
 * Keeps registered stream tasks in two hash maps, one keyed by task id and one listing the tasks
 * of each task type. It delivers coordinator events by calling dispatchOperatorEvent on each
 * target directly, in the caller's thread. Tasks must be registered before events are sent to
 * them, and neither map is guarded by any lock.
 */
package com.fr.dp.etl.common.coordinator;

import com.fr.dp.etl.runtime.dp.tasks.StreamTask;
import com.fr.dp.etl.runtime.dp.tasks.StreamTaskType;
import com.fr.third.guava.base.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemoryTaskGateway implements SubTaskGateway{

    private final Map<Integer, StreamTask> idMap;
    private final Map<StreamTaskType, List<StreamTask>> typeMap;


    public InMemoryTaskGateway() {
        this.idMap = new HashMap<>();
        this.typeMap = new HashMap<>();
    }

    public void registerTask(StreamTask task) {
        // A duplicate id fails with IllegalArgumentException before either map changes, which
        // keeps both maps in step.
        Preconditions
                .checkArgument(
                        !idMap.containsKey(task.getTaskId()),
                        String.format("taskId [%s] already exists!", task.getTaskId())
                );
        idMap.put(task.getTaskId(), task);
        List<StreamTask> taskList = typeMap.computeIfAbsent(task.getTaskType(), k-> new ArrayList<>());
        taskList.add(task);
    }


    @Override
    public void sendEventToTaskByType(StreamOperatorEvent event, StreamTaskType type) {
        // A type with no registered task fails here with IllegalArgumentException instead of
        // reaching no task at all.
        Preconditions.checkArgument(typeMap.containsKey(type), String.format("type[%s] not found!", type.name()));
        typeMap.get(type).forEach(
                task -> task.dispatchOperatorEvent(event)
        );
    }

    @Override
    public void sendEventToAllTask(StreamOperatorEvent event) {
        // With no tasks registered this does nothing.
        idMap.values().forEach(
                task -> task.dispatchOperatorEvent(event)
        );
    }

    @Override
    public void sendEventToTask(StreamOperatorEvent event, int taskId) {
        Preconditions.checkArgument(idMap.containsKey(taskId), String.format("taskId [%s] not found!", taskId));
        idMap.get(taskId).dispatchOperatorEvent(event);
    }
}
