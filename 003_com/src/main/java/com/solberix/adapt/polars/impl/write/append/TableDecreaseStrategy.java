/*
 * Marks rows of a table for deletion without rewriting the table. The delete conditions are turned
 * into a list of columns, only those columns are read back, and the rows are filtered as a stream.
 * The filtered stream feeds a column-write task that writes only the drop-row marker column. The
 * caller supplies the write transaction and the PolarsRowDeleteHelper, which both reads the
 * columns and receives the dropped and total row counts after the write. A failed write is
 * rethrown as PolarsEngineWrapException, and in that case the helper's counts are not updated.
 */
package com.solberix.adapt.polars.impl.write.append;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.TableDestination;
import com.lorbenex.polars.api.TaskBuilder;
import com.lorbenex.polars.api.TransformationRelation;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.solberix.adapt.model.StreamDataSource;
import com.solberix.adapt.parser.impl.utils.ProjectionNameUtils;
import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.utils.PolarsTaskNameGenerator;
import com.solberix.adapt.polars.impl.write.PolarsLoadUtils;
import com.solberix.adapt.polars.impl.write.PolarsRowDeleteHelper;
import com.solberix.adapt.polars.impl.write.filter.CombineStreamFilter;
import com.solberix.adapt.polars.impl.write.filter.QuickFilterHelper;
import com.solberix.adapt.polars.impl.write.iterator.StreamFilterBlockIterator;
import com.solberix.adapt.polars.impl.write.visitor.ConditionsProjectionExtractor;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.polars.spi.WriteResultBI;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.DeleteCriteria;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.stream.Collectors;

public class TableDecreaseStrategy {

    private final PolarsRowDeleteHelper deleteRowHelper;
    private final String tableName;
    private final String tableSchema;
    private final TransactionBI writeTxn;

    public TableDecreaseStrategy(TransactionBI writeTxn, PolarsRowDeleteHelper deleteRowHelper, String tableName, String tableSchema) {
        this.deleteRowHelper = deleteRowHelper;
        this.tableName = tableName;
        this.writeTxn=writeTxn;
        this.tableSchema = tableSchema;
    }


    /**
     * Returns nothing: the integer from decrementLoad is discarded, and any write failure
     * propagates as an unchecked exception.
     */
    public void process(DeleteCriteria deleteCriteria) {
        decrementLoad(deleteCriteria);
    }

    //按删除条件过滤原表，写入删除标记列
    private Integer decrementLoad(DeleteCriteria deleteCriteria) {
        List<Condition> conditions = deleteCriteria.getConditions();
        ConditionsProjectionExtractor conditionsProjectionExtractor = new ConditionsProjectionExtractor();
        conditionsProjectionExtractor.convert(conditions);
        List<Projection> projections = conditionsProjectionExtractor.getProjections();
        // These are the column names the conditions refer to. Only these columns are queried from
        // the table, and the same list is passed to QuickFilterHelper so the filter is built
        // against exactly the queried columns.
        List<String> allRelatedColumns = projections.stream()
                .map(ProjectionNameUtils::visitName)
                .collect(Collectors.toList());
        BlockIteratorHandler streamDataModel = deleteRowHelper.queryRelatedCols(writeTxn, tableName, allRelatedColumns);
        CombineStreamFilter combineStreamFilter = QuickFilterHelper.parseConditions(conditions, allRelatedColumns);
        StreamFilterBlockIterator blockIterator = new StreamFilterBlockIterator(streamDataModel, combineStreamFilter);
        RelationNode relationNode = RelationBuilder.create().scan(new StreamDataSource(tableName, blockIterator, true)).build();
        TableInfoBI tableInfo = writeTxn.getLatestTableBI(tableSchema, tableName);
        //删除排序键
        writeTxn.deleteSortKey(tableInfo);
        // The COLUMN_WRITE destination targets the latest table name and version and names only
        // the default drop-row column, so the task writes that one column rather than a whole
        // table.
        final ETLTask task = TaskBuilder.buildETLTask(PolarsTaskNameGenerator.INSTANCE.getEtlTaskName(tableName, PolarsTaskNameGenerator.BIUpdateType.DECREASE), new TransformationRelation(relationNode),
                new TableDestination(tableSchema, tableInfo.name, tableInfo.version, Destination.Type.COLUMN_WRITE, new String[]{Constants.DEFAULT_DROP_ROW_COLUMN_NAME}));
        WriteResultBI result = writeTxn.write(task, PolarsLoadUtils.biWriteTaskDefaultConfig(), tableName);
        if (result.throwable.isPresent()) {
            Throwable exception = result.throwable.get();
            throw new PolarsEngineWrapException(exception);
        } else {
            FineLoggerFactory.getLogger().info("[polars] update succeeded on table " + tableName);
        }
        // The counts are read after write returns, because the block iterator is the task's data
        // source. This line is not reached when the write failed.
        deleteRowHelper.setDropRowCount(blockIterator.getFilteredRowCount());
        deleteRowHelper.setTotalRowCount(blockIterator.getTotalRowCount());
        // Always returns 0; results are reported through the helper's counts instead.
        return 0;
    }


}
