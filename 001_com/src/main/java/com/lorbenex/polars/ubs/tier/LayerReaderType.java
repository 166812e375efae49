/*
 * Enum with no constants, so null is its only possible value.
 */
package com.lorbenex.polars.ubs.tier;

public enum LayerReaderType {
    ;
}
