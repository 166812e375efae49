/*
 * Physically removes rows flagged for deletion by rewriting a whole table from its latest version.
 * loadSync first asks a trigger strategy whether the context's drop and total row counts justify a
 * rewrite. If they do, it opens one transaction, builds a scan of the current version that keeps
 * only rows whose drop-row flag equals false, and writes them back as a full load through
 * PolarsWriter, using a schema of only ORIGINAL columns. The transaction is committed on success
 * and rolled back on any reported or thrown failure, and the boolean result says whether a rewrite
 * was committed.
 */
package com.solberix.adapt.polars.impl.write;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.SimpleRelationTable;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.polars.impl.utils.PolarsTaskNameGenerator;
import com.solberix.adapt.polars.impl.write.rewrite.DropRowRatioTriggerStrategy;
import com.solberix.adapt.polars.impl.write.rewrite.RewriteContext;
import com.solberix.adapt.polars.impl.write.rewrite.RewriteTriggerStrategy;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.polars.spi.WriteResultBI;
import com.solberix.adapt.utils.Constants;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.annotations.VisibleForTesting;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class PolarsRewriter {

    private final String tableSpace = Constants.TABLE_SPACE;

    private final String tableSchema = "default_schema";

    private final String tableName;

    private final RewriteContext context;

    /**
     * Defaults to a drop-row-ratio rule; tests can replace it through setRewriteTriggerStrategy
     * before calling loadSync.
     */
    private RewriteTriggerStrategy rewriteTriggerStrategy = new DropRowRatioTriggerStrategy();

    public PolarsRewriter(String tableName, RewriteContext context) {
        this.tableName = tableName;
        this.context = context;
    }

    /**
     * 通过重写实现真正的删除数据
     */
    public boolean loadSync() {
        if (rewriteTriggerStrategy.test(context)) {
            // This single transaction reads the old version, alters the schema and writes the new
            // data, so one commit or rollback covers all of it.
            TransactionBI tx = SessionBIImpl.getInstance().begin(tableSpace);
            try {
                //calculate query json
                PolarsTableInfo polarsTableInfo = tx.getLatestDetailTable(tableSchema, tableName);
                // Built from the version read just above, so the scan sees the table as it was
                // before PolarsWriter alters it.
                RelationNode node = buildSourceFromOldVersion(polarsTableInfo);
                //build new basic meta
                BlockMeta blockMeta = buildNewMeta(polarsTableInfo);
                //write
                PolarsWriter polarsWriter = new PolarsWriter(tx, tableSpace, tableSchema);
                long startTime = System.currentTimeMillis();
                //build task
                Task rewriteTask = polarsWriter.buildUniqueETLTask(tableName, PolarsTaskNameGenerator.BIUpdateType.FULL, blockMeta, node, Destination.Type.WRITE);
                WriteResultBI rewriteResult = polarsWriter.submit(rewriteTask, PolarsLoadUtils.biWriteTaskDefaultConfig());
                long costTime = System.currentTimeMillis() - startTime;
                // A failure reported in the result is not thrown, so it is checked here and rolled
                // back explicitly before returning false.
                if (rewriteResult.throwable.isPresent()) {
                    Throwable exception = rewriteResult.throwable.get();
                    FineLoggerFactory.getLogger().error(exception, "[PolarsRewriter] [{}] rewrite failed, cost:{}, rollback", tableName, costTime);
                    tx.rollback();
                    return false;
                } else {
                    FineLoggerFactory.getLogger().info("[PolarsRewriter] [{}] rewrite succeed, cost:{}", tableName, costTime);
                }
                tx.commit();
                return true;
            } catch (Exception e) {
                // Any exception, including a failed column-count check in buildUniqueETLTask, is
                // rolled back and swallowed, so callers only see false.
                tx.rollback();
                FineLoggerFactory.getLogger().error(e, "[PolarsRewriter] [{}] rewrite error", tableName);
                return false;
            }
        } else {
            // Not triggering also returns false, so a false result alone does not tell a skip from
            // a failure.
            FineLoggerFactory.getLogger().info("[PolarsRewriter] [{}] doesn't trigger rewrite, dropRowCount:{}, totalRowCount:{}", tableName, context.getDropRowCount(), context.getTotalCount());
            return false;
        }

    }


    private RelationNode buildSourceFromOldVersion(PolarsTableInfo polarsTableInfo) {
        // Keeps ORIGINAL and DROP_ROW columns in table order; the drop-row column must be scanned
        // so the filter below can read it.
        List<String> columnNames = Arrays.stream(IntStream.range(0, polarsTableInfo.columns.length)
                        .filter(index -> polarsTableInfo.getColumnCategoryTypes()[index] == PolarsTableInfo.ColumnCategoryType.ORIGINAL
                                || polarsTableInfo.getColumnCategoryTypes()[index] == PolarsTableInfo.ColumnCategoryType.DROP_ROW)
                        .mapToObj(index -> polarsTableInfo.columns[index])
                        .toArray(ColumnInfo[]::new))
                .map(columnInfo -> columnInfo.name)
                .collect(Collectors.toList());

        RelationBuilder builder = RelationBuilder.create();
        // Scans the exact version read in loadSync and keeps rows whose drop-row flag equals
        // false; for rows flagged false, true, false only the first and third survive.
        builder.scan(new SimpleRelationTable(tableName, columnNames, polarsTableInfo.version))
                .filter(builder.call(Operators.EQUALS, builder.field(Constants.DEFAULT_DROP_ROW_COLUMN_NAME), builder.literal(false)));
        // The marker is removed from the name list only after the scan used it, so the projection
        // outputs only ORIGINAL columns, matching buildNewMeta in count and order.
        columnNames.remove(Constants.DEFAULT_DROP_ROW_COLUMN_NAME);
        return builder.project(columnNames.stream().map(builder::col).collect(Collectors.toList())).build();
    }

    private BlockMeta buildNewMeta(PolarsTableInfo polarsTableInfo) {
        // Columns of any category other than ORIGINAL, the drop-row marker included, are left out
        // of the new schema.
        List<ColumnInfo> columns = IntStream.range(0, polarsTableInfo.columns.length)
                .filter(index -> polarsTableInfo.getColumnCategoryTypes()[index] == PolarsTableInfo.ColumnCategoryType.ORIGINAL)
                .mapToObj(index -> polarsTableInfo.columns[index])
                .collect(Collectors.toList());
        return BlockMeta.create(columns);
    }


    @VisibleForTesting
    public void setRewriteTriggerStrategy(RewriteTriggerStrategy rewriteTriggerStrategy) {
        this.rewriteTriggerStrategy = rewriteTriggerStrategy;
    }
}
