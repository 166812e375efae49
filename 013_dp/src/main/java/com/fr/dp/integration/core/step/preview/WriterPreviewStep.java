/*
 * Preview for a writer step: it stores the result set its parent pushes through setPreviewData and
 * returns it from preview() after pulling its parents.
 */
package com.fr.dp.integration.core.step.preview;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.integration.core.step.AbstractWriteStep;
import com.fr.dp.util.Configuration;

/**
 * Writer的 预览步骤
 */
public class WriterPreviewStep extends AbstractWriteStep implements PreviewStep {

    private DPResultSet<Column,Record> previewData;

    public WriterPreviewStep(Configuration configuration) {
        super(configuration);
    }

    public void setPreviewData(DPResultSet<Column, Record> previewData) {
        this.previewData = previewData;
    }

    @Override
    public DPResultSet<Column, Record> preview() {
        // The parents' sendDataToChild overloads call setPreviewData, so this pull must come
        // before the return.
        getDataFromParents();
        return previewData;
    }

}
