/*
 * Gives FlatFunction a row with two array fields, rank [70, 30] and rate [0.8], plus a path map
 * naming both. call returns an iterator of flattened rows, and the test collects them into a list.
 * Two rows must come out, one for each element of the longer array.
 */
package com.fr.dp.etl.spark.udf;

import org.apache.spark.sql.Row;
import org.apache.spark.sql.catalyst.expressions.GenericRowWithSchema;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.StructType;
import org.junit.jupiter.api.Test;
import scala.collection.mutable.WrappedArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FlatFunctionTest {

    @Test
    void longerArrayBeforeShorterOneKeepsAllElements() {
        StructType schema = new StructType()
                .add("rank", DataTypes.createArrayType(DataTypes.LongType))
                .add("rate", DataTypes.createArrayType(DataTypes.DoubleType));
        // The longer array comes first, so a row count taken from it is checked against a shorter
        // array after it.
        Row row = new GenericRowWithSchema(new Object[]{
                new WrappedArray.ofRef<>(new Object[]{70L, 30L}),
                new WrappedArray.ofRef<>(new Object[]{0.8})}, schema);
        Map<String, String> pathInfo = new HashMap<>();
        pathInfo.put("rank", "rank");
        pathInfo.put("rate", "rate");
        List<Row> rows = new ArrayList<>();
        new FlatFunction(pathInfo).call(row).forEachRemaining(rows::add);
        assertEquals(2, rows.size());
        // The second row carries rank's second element, 30, so the longer array is not cut to the
        // shorter one's length.
        assertEquals(30L, rows.get(1).get(0));
        // The second row holds 0.8 for rate, although rate has no second element.
        assertEquals(0.8, rows.get(1).get(1));
    }
}
