/*
 * Shared base for tasks that drive operators. It holds the running flag that subclasses' invoke
 * loops poll and their close methods clear. It also holds the input processor, main operator,
 * operator chain and task name that subclasses fill in and the getters expose.
 */
package com.fr.dp.etl.runtime.dp.tasks;

import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.etl.runtime.dp.tasks.builder.OperatorChain;
import com.fr.dp.etl.runtime.dp.tasks.io.StreamInputProcessor;

public abstract class OperatorTask<RowData> extends StreamTask {

    /**
     * Volatile because close runs on a different thread from the invoke loop that reads it.
     */
    protected volatile boolean running = true;

    protected String taskName;

    protected StreamInputProcessor inputProcessor;

    protected StreamOperator<RowData> mainOperator;

    protected OperatorChain<RowData> operatorChain;

    protected OperatorTask(int taskId){
        super(taskId);
    }

    abstract protected void init() throws Exception;

    public StreamInputProcessor getInputProcessor() {
        return inputProcessor;
    }

    public StreamOperator<RowData> getMainOperator() {
        return mainOperator;
    }

    public OperatorChain<RowData> getOperatorChain(){
        return this.operatorChain;
    }


    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
