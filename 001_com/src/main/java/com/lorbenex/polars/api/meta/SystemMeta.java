/*
 * Holds fixed system metadata: the constant name of the system table space and a shared,
 * statically built "tasks" relation table whose eight columns cover each task's pool, name,
 * status, create and end times, and peak, current and capacity memory.
 */
package com.lorbenex.polars.api.meta;

import com.lorbenex.polars.api.SimpleRelationTable;
import com.lorbenex.polars.api.relation.RelationTable;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemMeta {
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemMeta.class);
    private static SimpleRelationTable TABLES = new SimpleRelationTable("tables", Arrays.stream(new String[]{"table_space",  "table_name", "version", "uuid", "column", "block_ids"}).collect(Collectors.toList()), 0L);
    private static SimpleRelationTable TASKS = new SimpleRelationTable("tasks", Arrays.stream(new String[]{"pool_name", "name", "status",
            "create_time", "end_time", "mem_peak", "mem_current", "mem_capacity"}).collect(Collectors.toList()), 0L);

    public static String systemSpace() {
        return "sys_ts";
    }

    /**
     * Returns the same static instance on every call, so all callers share one table.
     */
    public static RelationTable getTasks() {
        return TASKS;
    }
}
