/*
 * Reads sample rows for a file read node's data preview. It builds the node's read-preview config,
 * finds the datasource named by the config's dsType and streams a sample from it. Rows are
 * collected until a count cap, the memory cap or the end of the stream is reached. The rows are
 * then returned together with the result set's column metadata.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.node.domain.entities.FileReadNode;
import com.fr.dp.node.infrastructure.executor.preview.reader.ReaderDataPreviewExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileDataPreviewExecutor extends ReaderDataPreviewExecutor {

    public FileDataPreviewExecutor(FileReadNode node) {
        super(node);
    }

    @Override
    public PreviewData preview(Map<String, PreviewData> previewDataMap) throws IOException {
        Map<String, Object> sampleConf = node.inputReadPreviewEntity();
        // The config must hold a String under dsType; a value of another type throws
        // ClassCastException.
        DPDatasource ds = DatasourceService.INSTANCE.getDatasourceByDsType((String) sampleConf.get("dsType"));
        try (DPResultSet<Column, Record> resultSet = ds.streamSample(sampleConf)) {
            List<Record> records = new ArrayList<>();
            long previewSize = 0;
            // if parse data is too large, return the maximal parse records when number more than preview number
            while (records.size() < ResourcesMonitor.get().getPreviewNumber() && records.size() < ResourcesMonitor.get().getParseNumber() && resultSet.next()) {
                Record record = resultSet.getRow();
                records.add(record);
                previewSize += record.getMemorySize();
                // The row that pushes the running memory total past PREVIEW_DATA_SIZE has already
                // been added. The returned data can therefore exceed the limit by up to one row.
                if (previewSize > PREVIEW_DATA_SIZE) {
                    DPLogger.getLogger().warn("Node {} preview dataset is too large, limit {} bytes, truncated to {} bytes", node.getName(), PREVIEW_DATA_SIZE, previewSize);
                    break;
                }
            }
            // Metadata is taken before try-with-resources closes the result set.
            return new PreviewData(records, resultSet.getMetaColumns());
        }
    }
}
