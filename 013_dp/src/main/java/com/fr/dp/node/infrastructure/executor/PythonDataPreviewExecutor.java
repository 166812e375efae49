/*
 * Produces an input data preview for a Python node by running its code on the upstream previews
 * through execCode, keeping both the output rows and the column metadata. The response turns these
 * into a SqlPreviewBean holding preview rows and field beans. The cache-size estimate counts 512
 * per column plus each record's own memory size.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.datasource.di.python.exec.entity.OutputResult;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.devwork.preview.SqlPreviewBean;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.PythonNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;

import java.util.List;
import java.util.Map;

public class PythonDataPreviewExecutor extends AbstractPythonPreviewExecutor<PreviewData, SqlPreviewBean> {

    public PythonDataPreviewExecutor(PythonNode node, List<DataFlowNode> nodes, List<IDataFlowLine> lines) {
        super(node, nodes, lines);
    }

    public PreviewType getType() {
        return PreviewType.INPUT_DATA_PREVIEW;
    }

    @Override
    public PreviewData preview(Map<String, PreviewData> previousData) {
        OutputResult result = execCode(previousData);
        return new PreviewData(result.getRecords(), result.getColumnMetaData());
    }

    @Override
    public SqlPreviewBean response(PreviewData previewData) {
        SqlPreviewBean previewBean = new SqlPreviewBean();
        previewBean.setData(PreviewUtils.recordsToPreview(previewData.getRecords()));
        previewBean.setFields(PreviewUtils.toPreviewSqlFieldBeans(previewData.getColumns(), new PreviewTypeFunction()));
        return previewBean;
    }

    @Override
    public long calCacheSize(PreviewData data) {
        long columnSize = data.getColumns().size() * 512L;
        // The sum starts at 0, so with no records only the column term counts. For example, 3
        // columns and records of size 100 and 200 give 1536 + 300 = 1836.
        Long recordSize = data.getRecords().stream().map(record -> (long) record.getMemorySize()).reduce(0L, Long::sum);
        return columnSize + recordSize;
    }
}
