/*
 * Declares an enum with no constants, so it has no values.
 */
package com.lorbenex.polars.model;

public enum StatementType {
}
