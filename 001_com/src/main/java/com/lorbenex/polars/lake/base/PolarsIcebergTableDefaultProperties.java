package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.lake.optimizer.OptimizerTableProperties;

import org.apache.iceberg.TableProperties;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Properties every new lake table starts with: format version 2, which row deltas and equality
 * deletes need, parquet files, and the optimizer bookkeeping with its default values.
 */
public class PolarsIcebergTableDefaultProperties {

    private static final Map<String, String> DEFAULT_PROPERTIES;

    static {
        Map<String, String> properties = new HashMap<>();
        properties.put(TableProperties.FORMAT_VERSION, "2");
        properties.put(TableProperties.DEFAULT_FILE_FORMAT, TableProperties.DEFAULT_FILE_FORMAT_DEFAULT);
        for (OptimizerTableProperties property : OptimizerTableProperties.values()) {
            if (property.getDefault_value() != null) {
                properties.put(property.getKey(), property.getDefault_value());
            }
        }
        DEFAULT_PROPERTIES = Collections.unmodifiableMap(properties);
    }

    private PolarsIcebergTableDefaultProperties() {
    }

    /**
     * An unmodifiable map; copy it before changing.
     */
    public static Map<String, String> getAllDefaultProperties() {
        return DEFAULT_PROPERTIES;
    }
}
