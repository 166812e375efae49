package com.lorbenex.polars.lake.data.storage.reader.batch;

import java.util.Optional;

import org.apache.iceberg.CombinedScanTask;
import org.apache.iceberg.Schema;
import org.apache.iceberg.Table;
import org.apache.iceberg.TableScan;
import org.apache.iceberg.expressions.Expression;
import org.apache.iceberg.io.CloseableIterable;

/**
 * A planned scan of a lake table: the projected schema, the optional filter and the snapshot.
 */
public class PolarsLakeIcebergScan {
    private final Table table;
    private final PolarsLakeReadConf readConf;
    private final Schema expectedSchema;
    private final boolean caseSensitive;
    private final Expression filterExpression;

    PolarsLakeIcebergScan(Table table, PolarsLakeReadConf readConf, Schema expectedSchema, boolean caseSensitive, Expression filterExpression) {
        this.table = table;
        this.readConf = readConf;
        this.expectedSchema = expectedSchema;
        this.caseSensitive = caseSensitive;
        this.filterExpression = filterExpression;
    }

    public Optional<Expression> filerExpressions() {
        return Optional.ofNullable(filterExpression);
    }

    /**
     * Plans the file tasks, combined by the table's split settings. The caller closes the result.
     */
    public CloseableIterable<CombinedScanTask> tasks() {
        TableScan scan = table.newScan().caseSensitive(caseSensitive).project(expectedSchema);
        if (readConf.getSnapshotId().isPresent()) {
            scan = scan.useSnapshot(readConf.getSnapshotId().get());
        }
        if (filterExpression != null) {
            scan = scan.filter(filterExpression);
        }
        return scan.planTasks();
    }
}
