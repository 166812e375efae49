package com.lorbenex.polars.schema;

/**
 * 表元信息
 */
public interface SchemaTableMeta {
}
