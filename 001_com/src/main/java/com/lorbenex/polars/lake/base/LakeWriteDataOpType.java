/*
 * Operation a written block applies: append, delete or upsert.
 */
package com.lorbenex.polars.lake.base;

public enum LakeWriteDataOpType {
    APPEND,
    DELETE,
    UPSERT
}
