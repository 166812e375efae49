/*
 * Configures a Spark SQL step tagged SPARK_SQL. newSqlBuilder starts it, and rSql stores the query
 * text unchanged as parameter.sql.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.spark.function.SparkHandlers;

public class SparkSqlBuilder extends AbstractSparkBuilder {

    public SparkSqlBuilder newSqlBuilder(String stepId) {
        super.newTransformer(stepId);
        this.configuration.set("SparkStepType", SparkHandlers.SPARK_SQL.name());
        return this;
    }

    public SparkSqlBuilder rSql(String sql) {
        this.configuration.set("parameter.sql", sql);
        return this;
    }
}
