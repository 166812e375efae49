package com.lorbenex.polars.schema;

/**
 * Labels the element in schema
 */
public interface Identifier {
}
