/*
 * Turns direct criteria into a table, applies model splitting, and runs the result on the spider
 * source cache engine with a default dashboard context. The first two steps are timed by name, and
 * the return time is logged at debug level.
 */
package com.solberix.adapt.execute;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.direct.base.procedure.AbstractSqlQueryProcedure;
import com.solberix.direct.impl.procedure.model.ModelSplitHandler;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.cache.SourceSqlCacheEngine;
import com.solberix.selector.impl.DashBoardExecContext;
import com.solberix.utils.TimeRecorder;
import com.fr.log.FineLoggerFactory;

public class SpiderPolarsQueryProcedure extends AbstractSqlQueryProcedure {

    @Override
    protected DataModel execute(DirectCriteria directCriteria) {
        // Both preparation steps are timed under the labels ToTable and HandleModel, and only the
        // handled table is executed.
        Table table = TimeRecorder.noCatchRecord("ToTable", () -> getTable(directCriteria));
        Table handleModelTable = TimeRecorder.noCatchRecord("HandleModel", () -> ModelSplitHandler.handle(table));
        DataModel dataModel = SourceSqlCacheEngine.SPIDER.execute(handleModelTable, new DashBoardExecContext(), false);
        // The logged value is the wall-clock time in milliseconds at return, not a duration.
        FineLoggerFactory.getLogger().debug("SpiderPolarsQueryProcedure data return time {}", System.currentTimeMillis());
        return dataModel;

    }
}
