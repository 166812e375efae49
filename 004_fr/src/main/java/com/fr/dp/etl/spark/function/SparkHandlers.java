/*
 * Registry of Spark ETL step kinds, each constant tied to the class that carries out that step.
 * The field's type admits only SparkStepHandler implementations that work on Dataset<Row>, while
 * getClazz hands the class back as a plain Class<?>.
 */
package com.fr.dp.etl.spark.function;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public enum SparkHandlers {

    JOIN(SparkJoinHandler.class),
    DELETE_JOIN(SparkDeleteJoinHandler.class),
    UNPIVOT(SparkUnpivotHandler.class),
    JSON_PARSE(SparkJsonParseHandler.class),
    SPARK_SQL(SparkSqlHandler.class),
    COLUMN_SELECT(SparkColumnSelectHandler.class),
    XML_PARSE(SparkXmlParseHandler.class),
    PIVOT(SparkPivotHandler.class),
    DATA_COMPARISON(SparkComparisonHandler.class),
    JSON_CREATE(SparkJsonCreateHandler.class),
    UNION(SparkUnionHandler.class),
    SPLIT_ROW(SparkSplitRowHandler.class),
    SPLIT_COLUMN(SparkSplitColumnHandler.class),
    FILTER_DATA(SparkFilterDataHandler.class),
    ADD_CALCULATE_COLUMN(SparkAddCalculateColumnHandler.class),
    GROUP_SUMMARY(SparkGroupSummaryHandler.class),
    VALUE_SUBSTITUTION(SparkValueSubstitutionHandler.class),
    ;


    private final Class<? extends SparkStepHandler<Dataset<Row>>> clazz;

    SparkHandlers(Class<? extends SparkStepHandler<Dataset<Row>>> clazz) {
        this.clazz = clazz;
    }

    /**
     * The generic type is dropped on return, so a caller that needs the handler type has to cast.
     */
    public Class<?> getClazz() {
        return clazz;
    }
}
