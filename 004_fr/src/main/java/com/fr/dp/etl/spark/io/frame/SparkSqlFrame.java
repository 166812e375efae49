/*
 * Runs a user-written Spark SQL statement over the outputs of other frames. Each "$[id]"
 * placeholder is replaced by a fresh temp view name, the views are registered and the statement is
 * parsed; sources the plan reads more than once are then repartitioned, re-registered and the
 * statement re-run, and their persist and unpersist are hooked onto the frame's write interceptor.
 * Recorders of all related frames are merged into the first one, and each recorder learns its view
 * name. All temp views are dropped once parsing ends, whether or not it succeeded.
 */
package com.fr.dp.etl.spark.io.frame;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.etl.common.SqlEntity;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.frame.ETLFrameWriteInterceptor;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.spark.DPSparkContext;
import com.fr.dp.etl.util.SparkHandlerUtil;
import com.fr.dp.etl.util.SparkSQLUtil;
import com.fr.dp.exception.FineDPException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.spark.sql.AnalysisException;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.storage.StorageLevel;

public class SparkSqlFrame extends AbstractSparkETLFrame {

    private final SqlEntity sqlEntity;

    public SparkSqlFrame(String frameId, Dataset<Row> source, SourceUsedRecorder recorder, SqlEntity sqlEntity) {
        super(frameId);
        this.sqlEntity = sqlEntity;
        this.setRecorder(dealRecorder(recorder));
        this.setOutput(process(source));
    }

    @Override
    public Dataset<Row> process(Dataset<Row> source) {
        String sql = sqlEntity.getSparkSql();
        Map<String, ETLFrame<Dataset<Row>>> relatedFramesMap = sqlEntity.getRelatedFramesMap();
        boolean renameDataset = sqlEntity.isRenameDataset();
        SourceUsedRecorder sourceUsedRecorder = null;
        Map<String, Dataset<Row>> sparkTableNameToDataset = new HashMap<>();
        for (Map.Entry<String, ETLFrame<Dataset<Row>>> entry : relatedFramesMap.entrySet()) {
            String id = entry.getKey();
            String tempViewId = SparkSQLUtil.generateTempViewId();
            ETLFrame<Dataset<Row>> frame = entry.getValue();
            Dataset<Row> output = frame.output();
            sparkTableNameToDataset.put(tempViewId, output);
            // Plain text replacement, so every occurrence of the placeholder in the statement
            // points at the same view.
            sql = sql.replace("$[" + id + "]", tempViewId);
            //更新sourcerecorder的viewName
            SourceUsedRecorder recorder = frame.getNonEmptyRecorder();
            recorder.updateViewName(tempViewId);

            //合并recorder
            if (sourceUsedRecorder == null) {
                // The first related frame's recorder becomes the merge target; later recorders are
                // merged into it rather than into a new object.
                sourceUsedRecorder = frame.getNonEmptyRecorder();
            } else {
                sourceUsedRecorder.merge(frame.getNonEmptyRecorder());
            }
        }
        for (Map.Entry<String, Dataset<Row>> entry : sparkTableNameToDataset.entrySet()) {
            String tableName = entry.getKey();
            Dataset<Row> dataset = entry.getValue();
            dataset.createOrReplaceTempView(tableName);
        }
        Dataset<Row> dataset;
        List<String> persistViewNames = new ArrayList<>();
        try {
            dataset = DPSparkContext.INSTANCE.getSparkSession().sql(sql);

            // Source ids the parsed plan reads more than once; steps the recorder already marks
            // persistent are skipped below.
            List<String> multipleReadTableSourceIds = SparkSQLUtil.getMultipleSourceTableUsage(dataset);
            for (String sourceId : multipleReadTableSourceIds) {
                assert sourceUsedRecorder != null;
                if (!sourceUsedRecorder.idStepPersistent(sourceId)) {
                    String viewName = sourceUsedRecorder.getStepViewName(sourceId);
                    persistViewNames.add(viewName);
                    sourceUsedRecorder.recordPersistInfo(viewName);


                    Dataset<Row> rowDataset = sparkTableNameToDataset.get(viewName);
                    if (rowDataset != null) {
                        // The view is re-registered with the repartitioned dataset so the second
                        // sql call resolves to this object, the same one the interceptor persists
                        // later.
                        rowDataset = rowDataset.repartition(1);
                        sparkTableNameToDataset.put(viewName, rowDataset);
                        rowDataset.createOrReplaceTempView(viewName);

                    }

                }
            }
            if (!persistViewNames.isEmpty()) {
                // Re-parse only when some view was swapped; sql() resolves temp views eagerly, so
                // the first result still references the old datasets.
                dataset = DPSparkContext.INSTANCE.getSparkSession().sql(sql);
            }
        } catch (Exception e) {
            // Analysis errors get a shortened message; every failure is reported as a SQL syntax
            // error.
            String errorMsg = e instanceof AnalysisException ?
                    SparkSQLUtil.simplifyErrorMsg(((AnalysisException) e).getSimpleMessage()) : e.getMessage();
            throw FineDPException.asException(ETLErrorCode.SPARK_SQL_SYNTAX_ERROR, errorMsg);
        } finally {
            // Dropping views here leaves the result intact because sql() has already resolved them
            // into the plan.
            for (Map.Entry<String, Dataset<Row>> entry : sparkTableNameToDataset.entrySet()) {
                String tableName = entry.getKey();
                DPSparkContext.INSTANCE.tryDropView(tableName);
            }
        }

        if (renameDataset) {
            dataset = SparkHandlerUtil.renameDataset(dataset);

        }
        // The output always has a single partition.
        dataset = dataset.repartition(1);
        if (CollectionUtils.isNotEmpty(persistViewNames)){
            ETLFrameWriteInterceptor interceptor = this.getETLFrameWriteInterceptor();
            for (String tableName : persistViewNames) {
                Dataset<Row> rowDataset = sparkTableNameToDataset.get(tableName);
                if (rowDataset != null){
                    // Caching spans only the write: persist runs before it and unpersist after.
                    interceptor.addPreFunction(() -> rowDataset.persist(StorageLevel.MEMORY_AND_DISK_SER()));
                    interceptor.addPostFunction(rowDataset::unpersist);
                }
            }
        }
        return dataset;
    }
}
