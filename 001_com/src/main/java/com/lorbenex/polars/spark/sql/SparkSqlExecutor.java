/*
 * Runs a SQL statement on a Spark session and wraps the outcome. A result schema with no columns
 * gives an info result; any other gives a lazy stream of blocks built from the result rows, plus
 * column metadata.
 */
package com.lorbenex.polars.spark.sql;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.spark.util.BlockConverter;
import com.lorbenex.polars.spark.util.SparkData2BlockConverter;
import com.lorbenex.polars.spark.util.TypeUtil;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.utils.Constants;

import java.util.Arrays;
import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.types.StructType;

/**
 * use spark engine to execute sql
 */
public class SparkSqlExecutor implements SqlExecutor {

    private SparkSession session;

    public SparkSqlExecutor(SparkSession session) {
        this.session = session;
    }


    @Override
    public SqlExecutionResult execute(String sql, Map<String, String> properties) {
        Dataset<Row> result = session.sql(sql);
        int blockRowSize = Constants.BLOCK_ROW_SIZE;
        // Optional override of rows per block; a non-numeric value makes parseInt throw
        // NumberFormatException, and a null properties map fails here.
        String value = properties.get("max.row.size.of.each.block");
        if (value != null) {
            blockRowSize = Integer.parseInt(value);
        }
        StructType schema = result.logicalPlan().schema();
        Column[] covert = TypeUtil.covert(schema);
        if (covert.length == 0) {
            return new SqlInfoExecutionResult("Sql info result", true);
        }
        BlockConverter<Row[]> blockConverter = SparkData2BlockConverter.generateRowArrayBlockConvertor(schema);
        // toLocalIterator brings result rows to the driver one partition at a time as the block
        // iterator is read, not when execute returns.
        return new SqlDataExecutionResult(SparkData2BlockConverter.generateDataIterator(result.toLocalIterator(), blockConverter, blockRowSize),
                BlockMeta.create(Arrays.stream(covert).map(c -> ColumnInfo.column(c.name, c.type)).toArray(ColumnInfo[]::new)), "Sql data result", true);
    }
}
