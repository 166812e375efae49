package com.fr.dp.datasource.partition.hive;

/**
 * A partition column of a Hive target table: a static partition gets the given value for all
 * rows, a dynamic one takes each row's value; dynamic partitions are ordered by level.
 */
public class PartitionedField {

    /**
     * How the partition value is given.
     */
    public enum PartitionedMethod {
        STATIC,
        DYNAMIC
    }

    private String name;

    private PartitionedMethod method;

    private Object value;

    private int level;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PartitionedMethod getMethod() {
        return method;
    }

    public void setMethod(PartitionedMethod method) {
        this.method = method;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
