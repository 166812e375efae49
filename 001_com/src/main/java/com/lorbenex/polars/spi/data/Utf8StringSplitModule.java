/*
 * Enum with exactly two constants, JAVA and DATABASE, and no other members.
 */
package com.lorbenex.polars.spi.data;

public enum Utf8StringSplitModule {
    JAVA,
    DATABASE
}
