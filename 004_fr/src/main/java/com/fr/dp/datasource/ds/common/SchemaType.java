/*
 * Lists the kinds of namespace a database may offer for grouping tables.
 */
package com.fr.dp.datasource.ds.common;

/**
 * ds数据库支持的schema类型
 */
public enum SchemaType {
    SCHEMA,
    DATABASE,
    NONE
}
