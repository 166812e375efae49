/*
 * Runs a query table on Polars when the table is not a direct entity, and records timing and
 * performance data along the way. doExecute starts a timer and calls execute. execute returns an
 * empty model for a table with no fields. Otherwise it runs executeSql and then fetchData, which
 * copies the result's size into the record. executeSql parses the table into a relation node,
 * submits it as a cancelable query under a timeout, and converts the result to the table's field
 * types. The single PerformRecord created in doExecute is shared by every stage and collects the
 * query text, engine type and task identifiers.
 */
package com.solberix.adapt.execute;

import com.lorbenex.polars.api.relation.RelationNode;
import com.solberix.adapt.model.DataCuringDataModel;
import com.solberix.adapt.model.EmptyMetaDataModel;
import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.parser.impl.BaseCriteriaParser;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.adapt.polars.api.PolarsCancelableQuery;
import com.solberix.adapt.polars.api.QueryResult;
import com.solberix.adapt.polars.impl.context.QueryContext;
import com.solberix.adapt.query.QueryConfigFactory;
import com.solberix.adapt.record.impl.TimeRecorder;
import com.solberix.adapt.utils.Constants;
import com.solberix.adapt.utils.RelationNodePrinter;
import com.solberix.api.criterion.Table;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.api.model.DataModel;
import com.solberix.api.perform.PerformField;
import com.solberix.api.perform.PerformRecord;
import com.solberix.api.perform.PerformSessionContext;
import com.solberix.api.perform.PerformSessionInfo;
import com.solberix.api.result.restriction.RowRestrictionImpl;
import com.solberix.base.concurrent.future.cancel.CancelContextManager;
import com.solberix.config.SystemConfigManager;
import com.solberix.constant.Type;
import com.solberix.exception.SqlEngineException;
import com.solberix.perform.PerformPoint;
import com.solberix.selector.api.AbstractDirectSourceEngine;
import com.solberix.selector.api.DirectEngineExecutorService;
import com.solberix.selector.api.ExecContext;
import com.solberix.selector.helper.executor.TimeOutExecutor;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DataModelUtils;
import com.fr.record.analyzer.EnableMetrics;

import org.apache.skywalking.apm.toolkit.trace.Tag;
import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.apache.skywalking.apm.toolkit.trace.TraceDomain;

@EnableMetrics
@TraceDomain("ENGINE")
public class PolarsSourceEngine extends AbstractDirectSourceEngine {
    /**
     * Separator for the additional-info string, as in "t1&&w2&&500" for task id t1, worker w2 and
     * submit millis 500.
     */
    public static final String PERFORM_SPLIT = "&&";

    @Override
    public boolean match(Table table) {
        // Tables reported as direct entities are rejected by this engine; every other table is
        // accepted.
        return !TableHelper.isDirectEntity(table);
    }

    @Trace
    @Override
    public DataModel doExecute(Table table, ExecContext context) throws SqlEngineException {
        TimeRecorder recorder = TimeRecorder.createAndStart("polarsEngine start query");
        // execute runs between the timer's start and its print, so the logged cost covers parsing,
        // querying and record filling.
        DataModel dataModel = execute(table, context, new PerformRecord());
        recorder.printTimeCost(" polarsEngine query task ");
        return dataModel;
    }

    @PerformPoint(stage = "SOURCE_ENGINE")
    private DataModel execute(Table table, ExecContext context, @PerformField PerformRecord
            performRecord) {
        // With no fields there is nothing to select, so no relation node is built or submitted.
        if (CollectionUtils.isEmpty(table.getFields())) {
            return DataModelUtils.empty();
        }
        // executeSql runs first; fetchData only reads the model's size and returns the same model.
        return fetchData(executeSql(context, table, performRecord), performRecord);
    }

    @PerformPoint(stage = "SQL_GENERATOR")
    private RelationNode generatorSql(Table table, ExecContext context, @PerformField PerformRecord performRecord) {
        ParserContext parserContext = ParserContext.create(context);
        BaseCriteriaParser baseCriteriaParser = new BaseCriteriaParser();
        RelationNode sql = baseCriteriaParser.parse(table, parserContext);
        // The printed relation node is stored as the record's query text, so performance data
        // shows what was sent to Polars.
        performRecord.setQuery(new RelationNodePrinter().print(sql));
        return sql;
    }


    @PerformPoint(stage = "DB_DATA_TRANSFER")
    private DataModel fetchData(DataModel dataModel, @PerformField PerformRecord performRecord) {
        performRecord.setDataModelRow(dataModel.getRowSize());
        performRecord.setDataModelCol(dataModel.getColumnSize());
        return dataModel;
    }

    @Trace
    @Tag(key = "bi.engine.task.name", value = "arg[3]")
    @PerformPoint(stage = "SQL_EXECUTE")
    private DataModel executeSql(ExecContext context, Table table,
                                 PerformRecord performRecord) {
        int timeoutSecond = getTimeOut(context);
        // Parsing and querying both run inside the timed task on the spider not-limit executor, so
        // parse time also counts toward timeoutSecond.
        DataModel dataModel = TimeOutExecutor.run(() -> {
            performRecord.setEngineType(6);
            TimeRecorder recorder = TimeRecorder.createAndStart();
            RelationNode relationNode = generatorSql(table, context, performRecord);
            recorder.printTimeCost(" polarsEngine build relationNode");
            // The query context is filled by the query and read in the finally block for the
            // worker id and submit time.
            QueryContext queryContext = QueryContext.create();
            String queryName = getQueryName();
            CancelableTask<QueryResult> queryTask = PolarsCancelableQuery
                    .getInstance(Constants.TABLE_SPACE, context)
                    .cancelableQuery(queryName, relationNode, -1, queryContext);
            try {
                // If a cancel context is current, its cancel action stops the running Polars task;
                // without one nothing is registered.
                CancelContextManager.getCurrentContext()
                        .ifPresent(cancelContext -> cancelContext.registerCancelAction(() -> {
                            queryTask.cancel();
                            return true;
                        }));
                // A result with no data model becomes an empty meta data model, so the conversion
                // below always has a model to wrap.
                MetaDataModel metaDataModel = queryTask
                        .execute()
                        .dataModel()
                        .orElseGet(EmptyMetaDataModel::create);
                // Target types follow the requested fields in order, so returned columns are
                // converted to the types the caller asked for.
                Type[] targetTypes = table.getFields().stream()
                        .map(ColumnMeta::getType).toArray(Type[]::new);
                // Only dashboard queries check the row count against the configured result-set row
                // limit; both branches return the same converted model.
                if (QueryConfigFactory.isDashBoardQuery(context)) {
                    int limit = SystemConfigManager.getSystemConfig().getResultSetRowLimit();
                    RowRestrictionImpl rowRestriction = new RowRestrictionImpl(limit);
                    rowRestriction.handleIfOut(metaDataModel.getRowSize());
                    return new DataCuringDataModel(metaDataModel, targetTypes);
                } else {
                    return new DataCuringDataModel(metaDataModel, targetTypes);
                }
            } finally {
                // Runs on success and failure alike; an absent worker id becomes "" and an absent
                // submit time 0, e.g. "7&&&&0" for task 7.
                performRecord.setAdditionalInfo(queryTask.taskID() + (PERFORM_SPLIT)
                        + queryContext.getQueryWorkerId().orElse("") + (PERFORM_SPLIT) +
                        queryContext.getQuerySubmitMills().orElse(0L)
                );
            }
        }, () -> {
        }, timeoutSecond, DirectEngineExecutorService.spiderNotLimitService);
        return dataModel;
    }

    /**
     * Contexts with a direct-to-spider step use the direct SQL timeout and all others use the
     * Polars SQL timeout, both read fresh from system config.
     */
    private int getTimeOut(ExecContext context) {
        return context.hasDirectToSpiderStep() ?
                SystemConfigManager.getSystemConfig().getDirectSqlQueryTimeout() :
                SystemConfigManager.getSystemConfig().getPolarsSqlQueryTimeout();
    }


    /**
     * The name joins the session's category and sub-category ids, e.g. 3 and 5 give "3-5".
     */
    private String getQueryName() {
        PerformSessionInfo performSessionInfo = PerformSessionInfo.create(PerformSessionContext.getInstance().get());
        return performSessionInfo.getCategoryId() + "-" + performSessionInfo.getSubCategoryId();
    }
}
