/*
 * A checked exception that carries only a detail message.
 */
package com.fr.dp.etl.spark.exception;

public class SparkSqlSyntaxException extends Exception {
    public SparkSqlSyntaxException(String message) {
        super(message);
    }
}
