/*
 * Turns a secret function into a value of type T and registers a secret function with a Spark
 * session.
 */
package com.fr.dp.etl.spark.udf.extend;

import org.apache.spark.sql.SparkSession;

public interface SecretAdapter<T> {

    T udf(SecretFunction secretFunction);

    void register(SparkSession ss, SecretFunction secretFunction);
}
