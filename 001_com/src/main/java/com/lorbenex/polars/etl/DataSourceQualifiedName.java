/*
 * Names a data source within a pool, parsed from text of the form sourceName@poolName.
 */
package com.lorbenex.polars.etl;

import com.lorbenex.polars.report.common.base.Preconditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSourceQualifiedName {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataSourceQualifiedName.class);
    private static final String SPLIT = "@";
    private final String poolName;
    private final String sourceName;

    public DataSourceQualifiedName(String poolName, String sourceName) {
        this.poolName = poolName;
        this.sourceName = sourceName;
    }

    public static DataSourceQualifiedName create(String name) {
        String[] splits = name.split(SPLIT);
        // Exactly one '@' with text after it is required. For example, "orders@main" gives source
        // "orders" and pool "main", while "orders" and "a@b@c" fail the check.
        Preconditions.checkArgument(splits.length == 2);
        // 格式为 sourceName@poolName
        return new DataSourceQualifiedName(splits[1], splits[0]);
    }

    public String getPoolName() {
        return poolName;
    }

    public String getSourceName() {
        return sourceName;
    }
}
