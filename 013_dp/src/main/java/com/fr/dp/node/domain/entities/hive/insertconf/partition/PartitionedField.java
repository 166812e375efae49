package com.fr.dp.node.domain.entities.hive.insertconf.partition;

/**
 * A partition column of a target table as a write node sets it: static partitions carry the
 * value (parameters allowed), dynamic ones take it from the rows; level orders the partitions.
 */
public class PartitionedField {

    private String name;

    private PartitionedMethod method;

    private String value;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
