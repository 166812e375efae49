/*
 * Base of every task: it fixes the task id at construction and declares the task-type and init
 * hooks. dispatchOperatorEvent does nothing unless a subclass overrides it.
 */
package com.fr.dp.etl.runtime.dp.tasks;

import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;

public abstract class StreamTask implements StreamTaskInvokable {

    private final int taskId;

    protected StreamTask(int taskId){
        this.taskId = taskId;
    }
    public int getTaskId(){
        return this.taskId;
    }

    public abstract StreamTaskType getTaskType();

    abstract protected void init() throws Exception;

    public void dispatchOperatorEvent(StreamOperatorEvent event){

    }


}
