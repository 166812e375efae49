/*
 * Mutable holder that pairs a partition column's name with its type name in the database dialect;
 * both fields stay null until their setters are called.
 */
package com.fr.dp.devwork.partition;

/**
 * 分区字段类型
 */
public class ColumnType {

    /**
     * 字段名
     */
    private String name;

    /**
     * 方言数据类型
     */
    private String dialectTypeName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDialectTypeName() {
        return dialectTypeName;
    }

    public void setDialectTypeName(String dialectTypeName) {
        this.dialectTypeName = dialectTypeName;
    }
}
