/*
 * Preview for a transform step. preview() pulls from the parents and returns the preview of the
 * resulting ETL frame. Writer and Python children receive that output after the per-child column
 * distribution from FilterDistributeUtils, while transform children go through the inherited
 * sendDataToChild.
 */
package com.fr.dp.integration.core.step.preview;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.integration.core.step.AbstractPythonStep;
import com.fr.dp.integration.core.step.AbstractTransformStep;
import com.fr.dp.integration.core.step.AbstractWriteStep;
import com.fr.dp.util.Configuration;

/**
 * 表转换的预览类
 */
public class TransformPreviewStep extends AbstractTransformStep implements PreviewStep {

    public TransformPreviewStep(Configuration configuration) {
        super(configuration);
    }

    @Override
    public void sendDataToChild(AbstractWriteStep child) {
        // preview() runs once per send, so the parents and the frame are evaluated again for every
        // child.
        DPResultSet<Column, Record> dpResultSet = FilterDistributeUtils.createDistributeResultSet(
                getConfiguration(), child.getStepId(), preview());
        ((WriterPreviewStep) child).setPreviewData(dpResultSet);
    }

    @Override
    public void sendDataToChild(AbstractPythonStep child) {
        DPResultSet<Column, Record> dpResultSet = FilterDistributeUtils.createDistributeResultSet(
                getConfiguration(), child.getStepId(), preview());
        ((PythonPreviewStep) child).addPreviewData(getStepId(), dpResultSet);
    }


    @Override
    public DPResultSet<Column, Record> preview() {
        getDataFromParents();
        // Parents are pulled before the result frame is read.
        return getResultEtlFrame().preview();
    }
}
