/*
 * Annotation holding a single string, read through value().
 */
package com.lorbenex.polars.formula.udf;

public @interface TypeParameter {
    String value();
}
