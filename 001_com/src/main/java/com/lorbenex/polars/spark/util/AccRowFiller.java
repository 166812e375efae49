/*
 * Marks a row filler that can report which Spark column index it reads.
 */
package com.lorbenex.polars.spark.util;

public interface AccRowFiller extends RowFiller {
    int getOriginIndex();
}
