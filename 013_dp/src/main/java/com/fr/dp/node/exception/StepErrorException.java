/*
 * Unchecked wrapper that keeps the failing step's id next to the original exception, which becomes
 * the cause.
 */
package com.fr.dp.node.exception;

/**
 * 执行构造异常包装
 *
 */
public class StepErrorException extends RuntimeException {

    private final String stepId;

    public StepErrorException(String stepId, Exception throwable) {
        super(throwable);
        this.stepId = stepId;
    }

    public String getStepId() {
        return stepId;
    }
}
