/*
 * Records an ETLContext run. It builds a query task from the relation node and exports it through
 * PolarsRecorder. It then writes a sibling file, named after the exported suite, that holds the
 * serialized context and the relation node JSON, plus the result DataModel when test-data
 * recording is on. The load methods read that file back through init and cast the wrapper's
 * fields. record must set targetFile before any write, which is why initFilePath runs ahead of
 * doRecordDesc.
 */
package com.solberix.adapt.record.impl;

import com.lorbenex.polars.api.TaskBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.solberix.adapt.entity.NameEntity;
import com.solberix.adapt.polars.impl.utils.PolarsRecorder;
import com.solberix.adapt.polars.impl.utils.PolarsTaskNameGenerator;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.model.DataModel;
import com.fr.log.FineLoggerFactory;

import java.io.File;
import java.io.IOException;

/**
 * 记录ETLContext 以及结果
 */
public class ETLContextOperator extends AbsRecordOp<ETLContext, DataModel> {

    /**
     * Appended to the suite path, minus its extension, to form the record file name.
     */
    public static final String ETL_SUFFIX = ".etl";
    private final RecordContext context;

    public ETLContextOperator(RecordContext context) {
        this.context = context;
    }

    /**
     * Example: a base of /r/task gives /r/task.etl, or /r/task_failed.etl when the context was
     * created as failed.
     */
    private void initFilePath(String filePathName) {
        if (context.isFailed()){
            String failedSuffix = "_failed"+ ETL_SUFFIX;
            this.targetFile = new File(filePathName + failedSuffix);
        }else {
            this.targetFile = new File(filePathName + ETL_SUFFIX);
        }
    }

    @Override
    public void record(ETLContext computeDesc, RelationNode relationNode, DataModel dataModel) {
        // When description recording is off in system config, nothing runs, not even the suite
        // export.
        if (context.recordOpen()) {

            try {
                FineLoggerFactory.getLogger().info("record ETLContext");
                //保存套件
                Entity entity = computeDesc.getEntity();
                // Fallback name used when the entity is not a NameEntity: the context's hash code
                // as text.
                String tableOriginalName = computeDesc.hashCode() + "";

                if (entity instanceof NameEntity) {
                    tableOriginalName = entity.getAlias();
                }

                String fileName = PolarsTaskNameGenerator.INSTANCE.getUniqueTaskName(tableOriginalName);

                String suitePath = PolarsRecorder.INSTANCE.recordAndExport(TaskBuilder.buildQueryTask(fileName, relationNode));
                // The record file sits beside the exported suite and shares its base name.
                initFilePath(RecordHelper.fileNameWithoutSuffix(new File(suitePath)));

                // The description is written first, from offset 0. The result data is then
                // appended after it, giving the section order that fileDeserializeDesc expects.
                doRecordDesc(computeDesc, relationNode);
                if (context.recordData()) {
                    doRecordSourceData(computeDesc);
                    doRecordResultData(dataModel);
                }
            } catch (Throwable e) {
                // Any failure, errors included, is logged at debug level only and never reaches
                // the caller.
                FineLoggerFactory.getLogger().debug("record info failed", e);
            }
        }
    }

    @Override
    public ETLContext loadDesc() {
        init();
        return (ETLContext) baseCriteriaWrapper.getComputeDesc();
    }

    @Override
    public DataModel loadResult() {
        init();
        return (DataModel) baseCriteriaWrapper.getResultData();
    }

    @Override
    public RelationNode loadRelationNode() {
        init();
        return (RelationNode) baseCriteriaWrapper.getRelationNode();
    }

    @Override
    void doRecordDesc(ETLContext computeDesc, RelationNode relationNode) throws IOException {
        // The header flag must match whether doRecordResultData runs, because the reader uses it
        // to decide whether a result section follows.
        boolean haveData = context.recordData();
        Recorder.fileSerializeDesc(computeDesc, DescType.ETLCONTEXT, targetFile, relationNode, haveData);
    }

    @Override
    void doRecordSourceData(ETLContext computeDesc) {
        // test data 不用存
    }

    @Override
    protected void doRecordResultData(DataModel dataModel) throws IOException {
        // Uses the DataModel overload, which appends a RESULTDATA section after the description.
        Recorder.fileSerializeResultData(dataModel, targetFile, DescType.RESULTDATA);
    }
}
