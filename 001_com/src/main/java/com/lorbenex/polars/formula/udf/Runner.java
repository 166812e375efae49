/*
 * Marker type for UDF code that PolarsUdfFunction inspects by reflection.
 */
package com.lorbenex.polars.formula.udf;

public interface Runner {
}
