/*
 * Starts a local single-thread Spark session bound to the loopback address with the web UI off. It
 * registers the default UDFs and runs one SQL select to check TOSTRING on a float, a NaN double
 * and a plain double.
 */
package com.solberix.spider.sparksql.udf;

import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * TOSTRING gives a float its short text and gives null for a double that is not a number.
 */
class UDFRegisterTest {

    @Test
    void toStringOfFloatAndNaN() {
        SparkSession session = SparkSession.builder().master("local[1]").appName("UDFRegisterTest")
                .config("spark.ui.enabled", "false")
                .config("spark.driver.host", "127.0.0.1")
                .config("spark.driver.bindAddress", "127.0.0.1")
                .getOrCreate();
        try {
            new UDFRegister(session).registerDefaultUdf();
            // Casting to FLOAT keeps 0.1 a float; widened to double it would print as
            // 0.10000000149011612, which the first check rules out.
            Row row = session.sql("SELECT TOSTRING(CAST(0.1 AS FLOAT)), TOSTRING(CAST('NaN' AS DOUBLE)), TOSTRING(2.5D)").first();
            assertEquals("0.1", row.getString(0));
            assertNull(row.getString(1));
            assertEquals("2.5", row.getString(2));
        } finally {
            // Stopped in finally so that a failed check does not leave the session open.
            session.stop();
        }
    }
}
