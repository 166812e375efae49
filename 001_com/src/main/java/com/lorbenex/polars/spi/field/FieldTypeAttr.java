/*
 * Shared contract of the compression, layout and index attributes: each exposes the byte array
 * that identifies it.
 */
package com.lorbenex.polars.spi.field;

public interface FieldTypeAttr {
    byte[] getMark();
}
