/*
 * Maps each execution engine to a fixed integer code and back; getByType returns POLARS for any
 * code matching no constant, such as 7.
 */
package com.fr.dp.node.domain.valueobjects;

public enum EngineType {
    POLARS(0),
    POLARS_DATA_LAKE(1);

    private final int type;

    EngineType(int type) {
        this.type = type;
    }

    public static EngineType getByType(int type) {
        for (EngineType supportMode : EngineType.values()) {
            if (supportMode.type == type) {
                return supportMode;
            }
        }
        return POLARS;
    }

    public int getType() {
        return type;
    }
}
