package com.solberix.spider.sparksql.datasource;

/**
 * The options the engine's Spark data sources read a table with.
 */
public final class SparkSqlDataSource {

    private SparkSqlDataSource() {
    }

    public enum Options {
        /**
         * The table to read.
         */
        TABLE_NAME,
        /**
         * The folder of the table's database.
         */
        DB_PATH,
        /**
         * The name of the table's database.
         */
        DB_NAME
    }
}
