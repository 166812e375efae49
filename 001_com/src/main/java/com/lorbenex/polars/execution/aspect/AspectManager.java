/*
 * Builds one shared call store and exposes it two ways: as the register for adding and removing
 * calls, and as the invoker's source.
 */
package com.lorbenex.polars.execution.aspect;

/**
 * Description: this is a management of aspect.
 */
public class AspectManager {

    private final ExecutionAspectPoints executionAspectPoints;
    private final ExecutionAspectCallCenter executionAspectCallCenter;

    public AspectManager() {
        this.executionAspectCallCenter = new ExecutionAspectCallCenter();
        // The invoker reads calls from this same center, so registrations apply on its next run.
        this.executionAspectPoints = new ExecutionAspectInvoker(executionAspectCallCenter);
    }

    public ExecutionAspectPoints getExecutionAspectPoints() {
        return executionAspectPoints;
    }

    public ExecutionAspectRegisters getExecutionAspectRegisters() {
        return executionAspectCallCenter;
    }

}
