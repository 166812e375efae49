/*
 * Two Hive string constants; HiveUtils uses HDFS_URL as its HDFS address key.
 */
package com.fr.dp.datasource.utils;

/**
 * HIVE常量
 *
 */
public class HiveConstants {
    public static final String HDFS_URL = "hdfsUrl";
    public static final String HIVE_DATABASE = "hadoop-hive";
}
