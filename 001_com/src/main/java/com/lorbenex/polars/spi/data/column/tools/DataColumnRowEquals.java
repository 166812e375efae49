/*
 * Compares row rowA of dcA with row rowB of dcB.
 */
package com.lorbenex.polars.spi.data.column.tools;

import com.lorbenex.polars.spi.data.column.DataColumn;

public interface DataColumnRowEquals {
    boolean equals(DataColumn dcA, int rowA, DataColumn dcB, int rowB);
}
