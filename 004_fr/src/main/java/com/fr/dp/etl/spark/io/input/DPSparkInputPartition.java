/*
 * Spark serializes input partitions to send them to the reading task; this one carries only the
 * name, which the partition reader uses to find its record source.
 */
package com.fr.dp.etl.spark.io.input;

import org.apache.spark.sql.connector.read.InputPartition;

/**
 * The partition names the record source it reads.
 */
public class DPSparkInputPartition implements InputPartition {

    private static final long serialVersionUID = 1L;

    private final String name;

    public DPSparkInputPartition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
