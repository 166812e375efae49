/*
 * Names which memory limit was exceeded, task or worker, each with a fixed integer code.
 */
package com.solberix.adapt.polars.impl.write.etl.strategy;

public enum OverMemoryLimitType {
    TASK_OVER_LIMIT(1),
    WORKER_OVER_LIMIT(2);

    private final int type;

    OverMemoryLimitType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
