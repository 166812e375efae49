/*
 * Maps engine codes to the Polars and Spark write engines and builds the matching write strategy
 * for an ETL context. A global switch can force Spark on every call.
 */
package com.solberix.adapt.polars.impl.write;

import com.solberix.adapt.polars.impl.write.etl.strategy.EngineStrategy;
import com.solberix.adapt.polars.impl.write.etl.strategy.EtlWriteContext;
import com.solberix.adapt.polars.impl.write.etl.strategy.polars.PolarsEngineStrategy;
import com.solberix.adapt.polars.impl.write.etl.strategy.spark.SparkEngineStrategy;
import com.solberix.adapt.utils.Constants;

public enum EngineRoutingType {

    POLARS(1),
    SPARK(3);
    private final int type;

    EngineRoutingType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 获取对应的执行引擎策略
     */
    public static EngineStrategy match(EngineRoutingType type, EtlWriteContext context) {
        // When the Spark update switch is on, the requested type is ignored and Spark is chosen
        // even for POLARS.
        if (Constants.Update.UPDATE_USE_SPARK) {
            return new SparkEngineStrategy(context);
        }
        switch (type) {
            case POLARS:
                return new PolarsEngineStrategy(context);
            case SPARK:
                return new SparkEngineStrategy(context);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * 获取对应的执行引擎
     */
    public static EngineRoutingType get(int type) {
        // Only code 1 yields POLARS; any other value, such as 3 or 0, falls back to SPARK.
        switch (type) {
            case 1:
                return POLARS;
            default:
                return SPARK;
        }
    }

}
