package com.lorbenex.polars.block.planner.plan;

import java.util.Objects;

/**
 * The transform that decodes data sources of encoded plans; modules register theirs at start.
 */
public final class DataSourceTransformFactory {
    private static volatile DataSourceTransform transform = new DataSourceTransformImpl();

    private DataSourceTransformFactory() {
    }

    public static void register(DataSourceTransform dataSourceTransform) {
        transform = Objects.requireNonNull(dataSourceTransform, "dataSourceTransform is null");
    }

    public static DataSourceTransform getTransform() {
        return transform;
    }
}
