package com.fr.dp.datasource.dialect.pg.partition.dto;

/**
 * One key of a table's partitioning: a column (key is its name) or an expression (no key).
 */
public class PartitionKeyBean {

    private PartitionKeyType type;

    private String key;

    public PartitionKeyBean() {
    }

    public PartitionKeyBean(PartitionKeyType type, String key) {
        this.type = type;
        this.key = key;
    }

    public PartitionKeyType getType() {
        return type;
    }

    public void setType(PartitionKeyType type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
