package com.lorbenex.polars.spi;

/**
 * What a worker is started for, as set in polars.worker.function.type.
 */
public enum WorkerType {
    COMMON("common"),
    DATA_LAKE_("datalake"),
    NATIVE_ENGINE("native_engine"),
    CACHE("cache");

    private final String value;

    WorkerType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
