/*
 * Three module kinds, each with a mutable started flag that starts as false and that only
 * same-package code can set.
 */
package com.fr.dp.start;

public enum FDLModuleType {

    DATA_DEVELOP(false),
    PIPELINE_DEVELOP(false),
    EXTERNAL(false);

    private boolean started;

    FDLModuleType(boolean started) {
        this.started = started;
    }

    void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isStarted() {
        return started;
    }
}
