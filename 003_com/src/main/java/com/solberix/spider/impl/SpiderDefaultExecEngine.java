/*
 * Runs query criteria through the Spider pipeline and returns the resulting data model, with
 * logging, timing and metrics around the run. apply wraps the work in SpiderExecService's overload
 * handling. apply0 returns early when there are no projections; otherwise it logs the printed
 * criteria and runs the function chain from getFunction. Subclasses change only the chain by
 * overriding getFunction and keep the logging and metric recording.
 */
package com.solberix.spider.impl;

import com.solberix.api.bicriteria.BaseCriteriaPrinter;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.api.perform.PerformField;
import com.solberix.api.perform.PerformRecord;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.perform.PerformPoint;
import com.solberix.spider.algorithm.SpiderExecFunction;
import com.solberix.spider.algorithm.SpiderExecService;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.ConditionCountChecker;
import com.solberix.utils.DataModelPrintUtils;
import com.solberix.utils.DataModelUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.log.FineLoggerProvider;
import com.fr.record.analyzer.EnableMetrics;

import java.util.Objects;
import java.util.function.Function;

import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.apache.skywalking.apm.toolkit.trace.TraceDomain;

/**
 * Spider数据查询入口
 */
@EnableMetrics
@TraceDomain("CONNECTOR")
public class SpiderDefaultExecEngine implements Function<BaseCriteria, DataModel> {
    /**
     * Debug printing of a result shows at most 20 rows and 10 columns, so logs stay bounded for
     * large models.
     */
    private static final int PRINT_DATA_MODEL_ROW_LIMIT = 20;
    private static final int PRINT_DATA_MODEL_COL_LIMIT = 10;

    @Override
    @Trace
    public DataModel apply(BaseCriteria baseCriteria) {
        return SpiderExecService.INSTANCE.wrapOverload(() -> apply0(baseCriteria));
    }

    private DataModel apply0(BaseCriteria baseCriteria) {
        // No projections means there is nothing to select, so an empty model is returned without
        // logging, metrics or running the chain.
        if (CollectionUtils.isEmpty(baseCriteria.getProjections())) {
            return DataModelUtils.empty();
        }
        logBaseCriteria(baseCriteria, new PerformRecord());
        return logAndQuery(baseCriteria, getFunction(), new PerformRecord());
    }

    /**
     * A new chain is built for each query. The condition count is checked against the configured
     * limit first, so the check sees the criteria as given, before joins and conditions are
     * rewritten and SpiderExecFunction runs.
     */
    protected Function<BaseCriteria, DataModel> getFunction() {
        return new ConditionCountChecker(ClientConfig.INSTANCE.getInt(ClientPropertyKey.QUERY_CONDITION_COUNT_RESTRICTION))
                .andThen(new JoinTransformer())
                .andThen(new ConditionTransformer(this))
                .andThen(new SpiderExecFunction());
    }

    @PerformPoint(stage = "SQL_EXECUTE")
    private DataModel logAndQuery(BaseCriteria baseCriteria, Function<BaseCriteria, DataModel> function, @PerformField PerformRecord performRecord) {
        performRecord.setEngineType(4);
        FineLoggerProvider logger = FineLoggerFactory.getLogger();
        // The id only ties together the two log lines of one query. Objects.hash on one value is
        // 31 plus its hashCode, so a hashCode of 100 gives id 131, and different queries can share
        // an id.
        int id = Objects.hash(baseCriteria);
        logger.info("Query(id:{}) choose {}", id, getClass().getSimpleName());
        long startTime = System.currentTimeMillis();
        DataModel dataModel = function.apply(baseCriteria);
        long endTime = System.currentTimeMillis();
        logger.info("Query(id:{}) by {} cost: {}ms", id, this.getClass().getSimpleName(), endTime - startTime);
        // The guard avoids building the printed table when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug(DataModelPrintUtils.print(dataModel, PRINT_DATA_MODEL_ROW_LIMIT, PRINT_DATA_MODEL_COL_LIMIT));
        }
        recordMetricValue(dataModel, startTime, endTime);
        return dataModel;
    }

    private void recordMetricValue(DataModel dataModel, long startTime, long endTime) {
        // Start time, end time and the result are recorded as three separate entries for the
        // current task.
        TaskFutureManager.INSTANCE.recordMetricValue(t -> t.setBaseStartTime(startTime));
        TaskFutureManager.INSTANCE.recordMetricValue(t -> t.setBaseEndTime(endTime));
        TaskFutureManager.INSTANCE.recordMetricValue(t -> t.recordBaseDataModel(dataModel));
    }

    @PerformPoint(stage = "SQL_GENERATOR")
    private void logBaseCriteria(BaseCriteria baseCriteria, @PerformField PerformRecord performRecord) {
        String print = BaseCriteriaPrinter.INSTANCE.print(baseCriteria);
        performRecord.setQuery(print);
        FineLoggerFactory.getLogger().info(print);
        TaskFutureManager.INSTANCE.recordMetricValue(t -> t.setBaseCriteria(print));
    }
}
