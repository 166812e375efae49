/*
 * Returns the active SparkSession, or builds one, after applying the given SparkConf settings.
 */
package com.lorbenex.polars.lake.driver;

import org.apache.spark.SparkConf;
import org.apache.spark.sql.SparkSession;

public class SparkDriver {
    public static SparkSession getOrCreate(SparkConf conf) {
        return SparkSession.builder().config(conf).getOrCreate();
    }
}
