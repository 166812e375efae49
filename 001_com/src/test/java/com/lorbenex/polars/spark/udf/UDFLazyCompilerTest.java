/*
 * Builds one Spark row of ten double columns, c0..c9, once for the whole class and stops the
 * session after all tests. eval chains additions of the first n columns as variables, adds the
 * sub-query value at input index 10 and subtracts the one at index 11, and compiles the expression
 * with UDFLazyCompiler.column. The two sub-query values are given as literal columns in index
 * order, and the single result cell is returned.
 */
package com.lorbenex.polars.spark.udf;

import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.arithmetic.AddFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.arithmetic.MinusFunction;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.functions;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Expressions whose variables plus sub-query columns reach ten or more still get every value,
 * each sub-query value at its own index.
 */
class UDFLazyCompilerTest {

    private static SparkSession session;
    private static Dataset<Row> dataset;

    @BeforeAll
    static void start() {
        // One local thread, no web UI, and the driver bound to loopback keep the session inside
        // the test process.
        session = SparkSession.builder().master("local[1]").appName("UDFLazyCompilerTest")
                .config("spark.ui.enabled", "false")
                .config("spark.driver.host", "127.0.0.1")
                .config("spark.driver.bindAddress", "127.0.0.1")
                .getOrCreate();
        // Ten columns c0..c9 holding 1.0..10.0; the expressions leave c9 unused, so sub-query
        // indexes start past the variables.
        StructField[] fields = new StructField[10];
        Object[] values = new Object[10];
        for (int i = 0; i < 10; i++) {
            fields[i] = new StructField("c" + i, org.apache.spark.sql.types.DataTypes.DoubleType, false, org.apache.spark.sql.types.Metadata.empty());
            values[i] = i + 1.0;
        }
        // The row holds 1.0 through 10.0, so c(i) equals i+1.
        dataset = session.createDataFrame(Collections.singletonList(RowFactory.create(values)), new StructType(fields));
    }

    @AfterAll
    static void stop() {
        session.stop();
    }

    /**
     * c0 + ... + c(variables - 1) + first sub-query - second sub-query.
     */
    private static double eval(int variables) {
        // The sum is left-deep; for variables=3 it is ((c0 + c1) + c2) = 6.
        RowExpression expression = new VariableReferenceExpression("c0", DataTypes.DOUBLE);
        for (int i = 1; i < variables; i++) {
            expression = new AddFunction(expression, new VariableReferenceExpression("c" + i, DataTypes.DOUBLE));
        }
        // Index 10 takes the first literal (100) and index 11 the second (1000); because the
        // second is subtracted, a swap would give 45 + 1000 − 100 = 945 for nine variables instead
        // of −855.
        expression = new MinusFunction(new AddFunction(expression, new InputReferenceExpression(10, DataTypes.DOUBLE)),
                new InputReferenceExpression(11, DataTypes.DOUBLE));
        List<Integer> subQueryIndexes = new ArrayList<>(ImmutableList.of(10, 11));
        // The compiled column is selected alone, so the result is row 0, column 0 of the collected
        // output.
        return dataset.select(UDFLazyCompiler.column(expression, ImmutableList.of(functions.lit(100.0), functions.lit(1000.0)), subQueryIndexes, dataset))
                .collectAsList().get(0).getDouble(0);
    }

    /**
     * Nine variables give eleven UDF arguments and eight give exactly ten, covering the bound and
     * one past it.
     */
    @Test
    void subQueryValuesReachUdfOfTenOrMoreArguments() {
        // 9 variables and 2 sub-queries: 45 + 100 - 1000
        assertEquals(-855.0, eval(9));
        // 8 variables and 2 sub-queries, exactly ten arguments: 36 + 100 - 1000
        assertEquals(-864.0, eval(8));
    }
}
