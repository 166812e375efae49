/*
 * Plain string names for the default schema, the lake database and the lake schema, with no logic.
 */
package com.solberix.constant;

public class PolarsConstants {
    /**
     * 默认 schema
     */
    public static final java.lang.String DEFAULT_SCHEMA = "default_schema";

    /**
     * schema 为 default_lake_schema 的库
     */
    public static final java.lang.String LAKE_DB = "default_db";

    public static final java.lang.String LAKE_SCHEMA = "default_lake_schema";


}
