package com.lorbenex.polars.schema;

/**
 * 用于扩展新的properties
 */
public interface SchemaProperties {
}
