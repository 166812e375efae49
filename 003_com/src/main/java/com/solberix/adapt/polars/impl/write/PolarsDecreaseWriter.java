/*
 * Deletes rows from a Polars table in one transaction, using delete criteria built batch by batch
 * from an incoming row iterator. A rewrite pass then runs, based on how many rows were dropped.
 * The stepper is used up in a single load, and the reported delete count is the sum of its
 * per-batch counts.
 */
package com.solberix.adapt.polars.impl.write;

import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.polars.impl.write.append.TableDecreaseStrategy;
import com.solberix.adapt.polars.impl.write.rewrite.RewriteContext;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.utils.Constants;
import com.solberix.constant.Type;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.impl.criterion.DeleteCriteria;
import com.solberix.spider.client.load.IncreaseLoadOptions;

import java.util.List;

public class PolarsDecreaseWriter {
    private final String tableSpace = Constants.TABLE_SPACE;
    private final String tableSchema = Constants.SPIDER_SCHEMA;
    private final String tableName;
    private final DeleteCriteriaStepper deleteCriteriaStepper;
    private IncreaseLoadOptions increaseLoadOptions;
    /**
     * Adds up the batch row counts for as long as this object lives; it is reported as the delete
     * count.
     */
    private long count = 0L;

    public PolarsDecreaseWriter(String tableName, RowIterator rowIterator, List<String> columnNames, Type[] types, IncreaseLoadOptions increaseLoadOptions) {
        this.tableName = tableName;
        this.increaseLoadOptions = increaseLoadOptions;
        this.deleteCriteriaStepper = new DeleteCriteriaStepper(rowIterator, columnNames, types, increaseLoadOptions);
    }

    public LoadResultInfo loadSync() {
        TransactionBI tx = SessionBIImpl.getInstance().begin(tableSpace);
        PolarsRowDeleteHelper deleteRowHelper = new PolarsRowDeleteHelper();
        try {
            // Called on the helper before any batch runs. The same helper is passed to every
            // strategy and later supplies the drop and total counts for the rewrite.
            deleteRowHelper.supportDelete(tableName);
            while (deleteCriteriaStepper.next()) {
                TableDecreaseStrategy strategy = new TableDecreaseStrategy(tx, deleteRowHelper, tableName, tableSchema);
                DeleteCriteria deleteCriteria = deleteCriteriaStepper.getDeleteCriteria();
                count += deleteCriteriaStepper.getCurrentRowCount();
                strategy.process(deleteCriteria);
            }
            tx.commit();
        } catch (Throwable e) {
            tx.rollback();
            throw new PolarsEngineWrapException(e);
        } finally {
            deleteCriteriaStepper.close();
        }
        // The rewrite runs only after a successful commit, outside the transaction, using the
        // counts the helper gathered.
        boolean rewrite = new PolarsRewriter(tableName, new RewriteContext.Builder()
                .dropRowCount(deleteRowHelper.getDropRowCount()).totalCount(deleteRowHelper.getTotalRowCount()).build()).loadSync();
        return LoadResultInfo.Builder.builder().deleteCount(count).rewrite(rewrite).build();
    }

}
