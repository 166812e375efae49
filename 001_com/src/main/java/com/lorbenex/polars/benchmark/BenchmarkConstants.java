/*
 * Fixed names for the default and TPC-DS table spaces and for the result, info and engine tables.
 */
package com.lorbenex.polars.benchmark;

public class BenchmarkConstants {
  public static final String tableSpace="default_ts";

  public static final String resultTableName = "T_POLARS";

  public static final String plsInfoTableName = "T_PLSIFO";

  public static final String tpcDsTableSpace = "TPC-DS_ts";

  public static final String otherEngineInfoTable = "T_ENGINE";
}
