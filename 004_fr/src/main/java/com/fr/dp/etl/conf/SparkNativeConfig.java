/*
 * Holds a Spark SQL property name as a shared string constant.
 */
package com.fr.dp.etl.conf;

public interface SparkNativeConfig {

    String SPARK_SQL_LEGACY_TIMEPARSERPOLICY = "spark.sql.legacy.timeParserPolicy";
}
