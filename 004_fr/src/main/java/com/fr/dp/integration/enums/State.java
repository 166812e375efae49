package com.fr.dp.integration.enums;

/**
 * Run state of a job, task group or task. A merged state is the most severe of its parts.
 */
public enum State {

    SUBMITTING(10),

    WAITING(20),

    RUNNING(30),

    KILLING(40),

    KILLED(50),

    FAILED(60),

    SUCCEEDED(70);

    private final int value;

    State(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public boolean isFinished() {
        return this == KILLED || this == FAILED || this == SUCCEEDED;
    }

    public boolean isRunning() {
        return !isFinished();
    }
}
