/*
 * Reads a sample of an input node's source for preview. preview looks up the datasource by the
 * dsType in the node's preview configuration and streams sample rows. It stops at the preview row
 * limit or once the summed row memory exceeds PREVIEW_DATA_SIZE. response converts the records and
 * columns into a SqlPreviewBean. Caching is on unless the two-argument constructor turns it off.
 */
package com.fr.dp.node.infrastructure.executor.preview.reader;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.devwork.preview.SqlPreviewBean;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.node.domain.entities.AbstractInputNode;
import com.fr.dp.node.infrastructure.executor.preview.AbstractDataPreviewExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReaderDataPreviewExecutor extends AbstractDataPreviewExecutor<AbstractInputNode, SqlPreviewBean> {
    private final boolean needCache;

    public ReaderDataPreviewExecutor(AbstractInputNode node) {
        this(node, true);
    }

    public ReaderDataPreviewExecutor(AbstractInputNode node, boolean needCache) {
        super(node);
        this.needCache = needCache;
    }

    @Override
    public boolean needCache() {
        return needCache;
    }

    @Override
    public PreviewData preview(Map<String, PreviewData> previewData) throws IOException {
        Map<String, Object> sampleConf = node.inputReadPreviewEntity();
        // The configuration must carry dsType as a String. Any other type makes the cast throw
        // ClassCastException.
        DPDatasource ds = DatasourceService.INSTANCE.getDatasourceByDsType((String) sampleConf.get("dsType"));

        // try-with-resources closes the stream even when the loop breaks early or reading throws.
        try (
                DPResultSet<Column, Record> resultSet = ds.streamSample(sampleConf)
        ) {
            List<Record> records = new ArrayList<>();
            long previewSize = 0L;
            // 行数受预览数上限限制,数据大小超过 PREVIEW_DATA_SIZE 时截断
            while ((records.size() < ResourcesMonitor.get().getPreviewNumber()) && resultSet.next()) {
                Record row = resultSet.getRow();
                records.add(row);
                previewSize += row.getMemorySize();
                // The row that crosses the cap is kept. With a cap of 1000 and rows of 600 and 500
                // bytes, both rows stay and the result holds 1100 bytes.
                if (previewSize > PREVIEW_DATA_SIZE) {
                    DPLogger.getLogger().warn("Node {} preview dataset is too large, limit {} bytes, truncated to {} bytes", node.getName(), PREVIEW_DATA_SIZE, previewSize);
                    break;
                }
            }
            // Column metadata is read after the rows but before the result set closes.
            return new PreviewData(records, resultSet.getMetaColumns());
        }
    }

    @Override
    public SqlPreviewBean response(PreviewData result) {
        SqlPreviewBean previewBean = new SqlPreviewBean();
        // Records and columns are converted separately, so the fields are listed even when no rows
        // were read.
        previewBean.setData(PreviewUtils.recordsToPreview(result.getRecords()));
        previewBean.setFields(PreviewUtils.toPreviewSqlFieldBeans(result.getColumns(), new PreviewTypeFunction()));
        return previewBean;
    }
}
