/*
 * Preview for a reader step. Its data is injected through setPreData rather than read here, and
 * preview() returns it unchanged. sendDataToChild forwards that same result set to a transform as
 * a Spark or in-memory frame, to a writer after per-child column distribution, or to a Python
 * preview step without distribution.
 */
package com.fr.dp.integration.core.step.preview;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.etl.operator.impl.MemoryPreviewInputFrame;
import com.fr.dp.etl.spark.io.frame.SparkInputFrame;
import com.fr.dp.integration.core.step.AbstractPythonStep;
import com.fr.dp.integration.core.step.AbstractTransformStep;
import com.fr.dp.integration.core.step.AbstractWriteStep;
import com.fr.dp.integration.core.step.PretreatmentReaderStep;
import com.fr.dp.util.Configuration;

import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Reader的 预览步骤
 */
public class ReaderPreviewStep extends PretreatmentReaderStep<DPResultSet<Column, Record>> implements PreviewStep {

    /**
     * Null until setPreData is called. Every send and preview() hand out this one instance, so
     * children that receive it share its cursor.
     */
    private DPResultSet<Column, Record> previewData;

    public ReaderPreviewStep(Configuration configuration) {
        super(configuration);
    }

    @Override
    public void setPreData(DPResultSet<Column, Record> previewData) {
        this.previewData = previewData;
    }

    @Override
    public void sendDataToChild(AbstractTransformStep child) {
        if (child.getComputeType() == AbstractTransformStep.ComputeType.SPARK) {
            String name = UUID.randomUUID().toString();
            // The Spark frame gets a random name on each send.
            SparkInputFrame sparkInputFrame = new SparkInputFrame(getStepId(), name, previewData);
            child.getEtlFrameMap().put(getStepId(), sparkInputFrame);
        } else {
            MemoryPreviewInputFrame inputFrame = new MemoryPreviewInputFrame(getStepId());
            inputFrame.setResultSet(previewData);
            inputFrame.setMetaColumns(previewData.getMetaColumns().stream().map(c -> c).collect(Collectors.toList()));
            child.getEtlFrameMap().put(getStepId(), inputFrame);
        }
    }

    @Override
    public void sendDataToChild(AbstractWriteStep child) {
        DPResultSet<Column, Record> dpResultSet = FilterDistributeUtils.createDistributeResultSet(
                getConfiguration(), child.getStepId(), previewData);
        ((WriterPreviewStep) child).setPreviewData(dpResultSet);
    }

    @Override
    public void sendDataToChild(AbstractPythonStep child) {
        // Unlike the writer branch, no distribute filter is applied here, and the child must be a
        // PythonPreviewStep for the cast to succeed.
        PythonPreviewStep pythonPreviewStep = (PythonPreviewStep) child;
        pythonPreviewStep.addPreviewData(getStepId(), previewData);
    }

    @Override
    public DPResultSet<Column, Record> preview() {
        // Performs no parent pull; returns whatever setPreData stored, which may still be null.
        return previewData;
    }
}
