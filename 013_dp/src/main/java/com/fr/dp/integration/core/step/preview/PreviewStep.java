package com.fr.dp.integration.core.step.preview;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.integration.core.step.Step;

/**
 * 预览的步骤对象接口
 */
public interface PreviewStep extends Step {

    /**
     * 步骤预览时
     * @return DPResultSet<Column, Record>
     */
    DPResultSet<Column, Record> preview();
}
