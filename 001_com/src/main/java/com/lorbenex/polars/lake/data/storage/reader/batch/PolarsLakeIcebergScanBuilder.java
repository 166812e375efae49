package com.lorbenex.polars.lake.data.storage.reader.batch;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.lake.data.storage.RowExpression2IcebergExpressionUtils;

import org.apache.iceberg.Schema;
import org.apache.iceberg.Table;
import org.apache.iceberg.expressions.Expression;

/**
 * Collects the projection and the filter of a lake table scan.
 */
public class PolarsLakeIcebergScanBuilder {
    private final Table table;
    private final PolarsLakeReadConf readConf;
    private final Schema expectedSchema;
    private final boolean caseSensitive;
    private Expression filterExpression;

    public PolarsLakeIcebergScanBuilder(Table table, PolarsLakeReadConf readConf, Schema expectedSchema, boolean caseSensitive) {
        this.table = table;
        this.readConf = readConf;
        this.expectedSchema = expectedSchema;
        this.caseSensitive = caseSensitive;
    }

    /**
     * A null filter reads every row. A filter that can't be expressed for Iceberg throws.
     */
    public PolarsLakeIcebergScanBuilder pushFilter(RowExpression filter) {
        if (filter != null) {
            this.filterExpression = RowExpression2IcebergExpressionUtils.convert(filter);
        }
        return this;
    }

    public PolarsLakeIcebergScan build() {
        return new PolarsLakeIcebergScan(table, readConf, expectedSchema, caseSensitive, filterExpression);
    }
}
