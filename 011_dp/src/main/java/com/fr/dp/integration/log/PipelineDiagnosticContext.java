/*
 * Holds four per-thread diagnostic strings: task id, task name, source table and target table.
 * They live in TransmittableThreadLocal slots, so each thread, and tasks run through executors
 * that library wraps, see the values set for their own pipeline. The logger interceptor reads the
 * name and table slots to prefix messages. Setters and getters act only on the current thread's
 * values. clear should be called when a thread finishes its pipeline work, because a pooled thread
 * otherwise keeps the previous pipeline's values.
 */
package com.fr.dp.integration.log;

import com.fr.third.alibaba.ttl.TransmittableThreadLocal;

/**
 * pipeline日志字段
 */
public class PipelineDiagnosticContext {

    /**
     * pipelineTask id
     */
    private static final TransmittableThreadLocal<String> PIPELINE_TASK_ID = new TransmittableThreadLocal<>();

    /**
     * pipelineTask名
     */
    private static final TransmittableThreadLocal<String> PIPELINE_TASK_NAME = new TransmittableThreadLocal<>();

    /**
     * 源表全名
     */
    private static final TransmittableThreadLocal<String> SOURCE_TABLE_FULL_NAME = new TransmittableThreadLocal<>();

    /**
     * 目标表全名
     */
    private static final TransmittableThreadLocal<String> TARGET_TABLE_FULL_NAME = new TransmittableThreadLocal<>();

    public static void setPipelineTaskId(String pipelineTaskId) {
        PipelineDiagnosticContext.PIPELINE_TASK_ID.set(pipelineTaskId);
    }

    public static String getPipelineTaskId(){
        return PipelineDiagnosticContext.PIPELINE_TASK_ID.get();
    }

    public static void setPipelineTaskName(String pipelineTaskName) {
        PipelineDiagnosticContext.PIPELINE_TASK_NAME.set(pipelineTaskName);
    }

    public static String getPipelineTaskName(){
        return PipelineDiagnosticContext.PIPELINE_TASK_NAME.get();
    }

    public static void setSourceTableFullName(String sourceTableFullName) {
        PipelineDiagnosticContext.SOURCE_TABLE_FULL_NAME.set(sourceTableFullName);
    }

    public static String getSourceTableFullName(){
        return PipelineDiagnosticContext.SOURCE_TABLE_FULL_NAME.get();
    }

    public static void setTargetTableFullName(String targetTableFullName) {
        PipelineDiagnosticContext.TARGET_TABLE_FULL_NAME.set(targetTableFullName);
    }

    public static String getTargetTableFullName(){
        return PipelineDiagnosticContext.TARGET_TABLE_FULL_NAME.get();
    }

    /**
     * Removes every slot rather than setting it to null, so a reused thread gets null from all
     * four getters afterward.
     */
    public static void clear(){
        PipelineDiagnosticContext.PIPELINE_TASK_ID.remove();
        PipelineDiagnosticContext.PIPELINE_TASK_NAME.remove();
        PipelineDiagnosticContext.SOURCE_TABLE_FULL_NAME.remove();
        PipelineDiagnosticContext.TARGET_TABLE_FULL_NAME.remove();
    }
}
