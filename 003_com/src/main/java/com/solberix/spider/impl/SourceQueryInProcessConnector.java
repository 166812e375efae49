/*
 * Runs source queries in the current process against the Spark session held by
 * ContextManager.INSTANCE. Views are registered as Spark temp views, either from an in-memory
 * DataModel or by loading a table through a data source format; defaultCreateView loads from the
 * database owned by SourceUpdateInProcessConnector. sqlQuery executes SQL, applies an optional row
 * limit, collects the rows to the driver, checks the count against the configured result-set limit
 * and converts the rows to a DataModel. The job-group methods tag and cancel Spark jobs on the
 * shared SparkContext.
 */
package com.solberix.spider.impl;

import com.solberix.api.model.DataModel;
import com.solberix.api.result.restriction.RowRestrictionImpl;
import com.solberix.config.SystemConfigManager;
import com.solberix.constant.Type;
import com.solberix.spider.api.SourceQueryConnector;
import com.solberix.spider.cluster.spark.ContextManager;
import com.solberix.spider.cluster.spark.TaskTag;
import com.solberix.spider.compute.join.util.EscapeUtil;
import com.solberix.spider.db.basic.FieldsSchema;
import com.solberix.spider.impl.direct.DataModelRDD;
import com.solberix.spider.impl.direct.DataTransformer;
import com.solberix.spider.impl.direct.NtoNCheckFailException;
import com.solberix.spider.sparksql.datasource.SparkSqlDataSource;
import com.solberix.spider.sparksql.relation.DSRelationProvider;

import java.util.List;
import java.util.function.BiFunction;

import org.apache.skywalking.apm.toolkit.trace.Tag;
import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.apache.spark.sql.DataFrameReader;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.execution.joins.exception.N2NInterruptException;

public class SourceQueryInProcessConnector implements SourceQueryConnector {

    @Override
    public void internalCreateView(String viewName, DataModel dataModel, FieldsSchema fieldsSchema) {
        SparkSession sparkSession = ContextManager.INSTANCE.getSparkSession();
        // The DataModel is wrapped in a DataModelRDD, and its FieldsSchema supplies the Spark SQL
        // schema; the false flag marks the frame as non-streaming.
        Dataset<Row> dataset = sparkSession.internalCreateDataFrame(new DataModelRDD(dataModel, fieldsSchema), fieldsSchema.toSparkSqlSchema(), false);
        // This registers under the unescaped name, while createView and defaultCreateView register
        // under getEscapeName, and tryDropView unescapes before dropping.
        dataset.createOrReplaceTempView(EscapeUtil.unescapeIfEscaped(viewName));
    }

    @Override
    public void createView(String format, String dbPath, String dbName, String viewName) {
        SparkSession sparkSession = ContextManager.INSTANCE.getSparkSession();
        DataFrameReader reader = sparkSession.read();
        reader.format(format)
                .option(SparkSqlDataSource.Options.TABLE_NAME.name(), viewName)
                .option(SparkSqlDataSource.Options.DB_PATH.name(), dbPath)
                .option(SparkSqlDataSource.Options.DB_NAME.name(), dbName)
                .option("load", "1")
                .load()
                .createOrReplaceTempView(EscapeUtil.getEscapeName(viewName));
    }

    @Override
    public void defaultCreateView(String tableName) {
        SparkSession sparkSession = ContextManager.INSTANCE.getSparkSession();
        DataFrameReader reader = sparkSession.read();
        // Path and name come from the update connector, so a table written by
        // SourceUpdateInProcessConnector.update can be queried under the same table name.
        reader.format(DSRelationProvider.class.getName())
                .option(SparkSqlDataSource.Options.TABLE_NAME.name(), tableName)
                .option(SparkSqlDataSource.Options.DB_PATH.name(), SourceUpdateInProcessConnector.getDB().getDBPath())
                .option(SparkSqlDataSource.Options.DB_NAME.name(), SourceUpdateInProcessConnector.DB_NAME)
                .option("load", "1")
                .load()
                .createOrReplaceTempView(EscapeUtil.getEscapeName(tableName));
    }

    @Override
    public void tryDropView(String tableName) {
        ContextManager.INSTANCE.tryDropView(EscapeUtil.unescapeIfEscaped(tableName));
    }

    @Override
    public void setJobGroup(String groupId, String description) {
        // Spark binds the job group to the calling thread, so only jobs submitted later from this
        // thread carry groupId and can be cancelled by cancelByJobId.
        ContextManager.INSTANCE.getSc().setJobGroup(groupId, description);
    }

    @Override
    public void cancelByJobId(String groupId) {
        ContextManager.INSTANCE.getSc().cancelJobGroup(groupId);
    }

    @Override
    @Trace
    @Tag(key = "workType", value = "dataQuery")
    public DataModel sqlQuery(String sql, int rowLimit) {
        return sqlQuery(sql, rowLimit, null);
    }

    @Override
    @Trace
    @Tag(key = "workType", value = "dataQuery")
    public DataModel sqlQuery(String sql, int rowLimit, BiFunction<Object, Type, Object> extraResultHandle) {
        SparkSession sparkSession = ContextManager.INSTANCE.getSparkSession();
        // Query priority is set for this thread before any Spark work is started from it.
        ContextManager.INSTANCE.setPriorityForThread(TaskTag.Query);
        Dataset<Row> dataFrame = sparkSession.sql(sql);
        // A negative rowLimit means no limit: -1 collects every row, while 0 gives an empty
        // result.
        if (rowLimit >= 0) {
            dataFrame = dataFrame.limit(rowLimit);
        }
        try {
            // collectAsList runs the job and pulls every row to the driver, so execution errors
            // surface here inside the try, not at sql().
            List<Row> rows = dataFrame.collectAsList();
            RowRestrictionImpl rowRestriction = new RowRestrictionImpl(SystemConfigManager.getSystemConfig().getResultSetRowLimit());
            // The check runs on the collected row count, after the rows are already in memory.
            rowRestriction.handleIfOut(rows.size());
            if (extraResultHandle == null) {
                return DataTransformer.transform(rows, dataFrame.schema());
            } else {
                return DataTransformer.transform(rows, dataFrame.schema(), extraResultHandle);
            }
        } catch (Exception e) {
            // Only the direct cause is examined: an N2NInterruptException there becomes
            // NtoNCheckFailException, and every other exception is rethrown unchanged.
            if (e.getCause() instanceof N2NInterruptException) {
                throw new NtoNCheckFailException();
            }
            throw e;
        }
    }

}
