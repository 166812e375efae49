/*
 * Enum with no constants, so no value of this type exists.
 */
package com.lorbenex.polars.api.lake;

public enum OutputType {
    ;
}
