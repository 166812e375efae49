/*
 * Maps a column name into the form used inside formula strings.
 */
package com.lorbenex.polars.operation;

public interface FormulaColNameProcessor {
  String processColName(String colName);
}
