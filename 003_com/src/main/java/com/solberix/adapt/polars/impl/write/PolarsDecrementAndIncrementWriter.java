/*
 * Applies a decrement and then an increment to one Polars table inside a single transaction, so
 * deleted and appended rows commit or roll back together. Delete criteria come batch by batch from
 * the decrement iterator through one shared decrease strategy. The increment iterator is then
 * appended in full, and its result carries the delete count. A rewrite step follows the commit.
 */
package com.solberix.adapt.polars.impl.write;

import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.polars.impl.write.append.TableDecreaseStrategy;
import com.solberix.adapt.polars.impl.write.append.TableIncrementStrategy;
import com.solberix.adapt.polars.impl.write.rewrite.RewriteContext;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.utils.Constants;
import com.solberix.constant.Type;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.impl.criterion.DeleteCriteria;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.fr.log.FineLoggerFactory;

import java.util.List;

public class PolarsDecrementAndIncrementWriter {
    private static final String tableSpace = Constants.TABLE_SPACE;
    private static final String tableSchema = Constants.SPIDER_SCHEMA;
    private final String tableName;
    private final DeleteCriteriaStepper deleteCriteriaStepper;
    /**
     * Sum of the per-batch row counts from the stepper, copied into the result as its delete
     * count.
     */
    private long decrementCount = 0L;
    /**
     * Read only after every delete batch has run.
     */
    private final RowIterator incrementIterator;

    public PolarsDecrementAndIncrementWriter(String tableName, RowIterator decrementIterator, List<String> columnNames, Type[] types, IncreaseLoadOptions increaseLoadOptions, RowIterator incrementIterator) {
        this.tableName = tableName;
        this.deleteCriteriaStepper = new DeleteCriteriaStepper(decrementIterator, columnNames, types, increaseLoadOptions);
        this.incrementIterator = incrementIterator;
    }

    public LoadResultInfo load() {
        TransactionBI txn = SessionBIImpl.getInstance().begin(tableSpace);
        try {
            // Declared outside the inner try so that its drop and total counts can still be read
            // for the rewrite after the commit.
            PolarsRowDeleteHelper deleteRowHelper = new PolarsRowDeleteHelper();
            try {
                FineLoggerFactory.getLogger().info("start delete {}", tableName);
                deleteRowHelper.supportDelete(tableName);
                TableDecreaseStrategy decreaseStrategy = new TableDecreaseStrategy(txn, deleteRowHelper, tableName, tableSchema);
                while (deleteCriteriaStepper.next()) {
                    DeleteCriteria deleteCriteria = deleteCriteriaStepper.getDeleteCriteria();
                    decrementCount += deleteCriteriaStepper.getCurrentRowCount();
                    decreaseStrategy.process(deleteCriteria);
                }
            } finally {
                deleteCriteriaStepper.close();
            }
            FineLoggerFactory.getLogger().info("start append {}", tableName);
            // The append uses the same transaction as the deletes, so nothing becomes visible
            // until the single commit below.
            TableIncrementStrategy incrementStrategy = new TableIncrementStrategy(txn, tableName, tableSpace, tableSchema);
            LoadResultInfo loadResultInfo = incrementStrategy.process(incrementIterator);
            loadResultInfo.setDeleteCount(decrementCount);
            txn.commit();
            // The rewrite total is the helper's total plus appended rows, e.g. 1000 plus 200
            // appended gives 1200, against the drop count from the deletes. It runs after the
            // commit, so its failure is logged and leaves the committed data in place.
            boolean rewrite;
            try {
                rewrite = new PolarsRewriter(tableName, new RewriteContext.Builder()
                        .dropRowCount(deleteRowHelper.getDropRowCount()).totalCount(deleteRowHelper.getTotalRowCount() + loadResultInfo.getAppendCount()).build()).loadSync();
            } catch (Throwable rewriteError) {
                FineLoggerFactory.getLogger().error("rewrite failed after commit " + tableName, rewriteError);
                rewrite = false;
            }
            loadResultInfo.setRewrite(rewrite);
            return loadResultInfo;
        } catch (Throwable e) {
            txn.rollback();
            throw new PolarsEngineWrapException(e);
        }
    }
}
