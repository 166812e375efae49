/*
 * Writes batches of records as CSV into a local file whose path comes from "gpLoadFileFullPath",
 * and reports record and byte counts for each batch. prepare must run first. It works out the
 * column index mapping and stores it in the configuration under "column_index". It then prepares
 * the CSV serializer with that same configuration and opens the file, replacing any earlier
 * content. transmit writes each batch through the shared serializer and stream, and destroy closes
 * the stream.
 */
package com.fr.dp.datasource.di.writer.universal.transmitter.gpload;

import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.di.writer.universal.transmitter.DPBatchTransmitter;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.serializer.DPTransmitSerializer;
import com.fr.dp.datasource.serializer.impl.CsvTransmitSerializer;
import com.fr.dp.datasource.util.BigdataErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class GpLoadTransmitter implements DPBatchTransmitter {

    /**
     * Both this field and outputStream stay null until prepare runs, so transmit depends on
     * prepare having been called.
     */
    private DPTransmitSerializer<OutputStream> serializer;

    private OutputStream outputStream;

    @Override
    public void prepare(Configuration config) {

        List<String> sourceColumns = config.getList("sourceColumns", String.class);
        List<String> fromColumns = config.getList("fromColumns", String.class);
        String stageMarkColumn = config.getString("stageMarkColumn", null);
        String markColumn = config.getString("markColumn", null);
        // The mark column is used only when both mark settings are non-empty. It is appended to a
        // copy, so the list held by the configuration is not modified. For example, sourceColumns
        // [a, b] with markColumn m becomes [a, b, m].
        if (StringUtils.isNotEmpty(stageMarkColumn) && StringUtils.isNotEmpty(markColumn)) {
            List<String> sourceColumnsWithMark = new ArrayList<>(sourceColumns);
            sourceColumnsWithMark.add(markColumn);
            sourceColumns = sourceColumnsWithMark;
        }
        int[] columnIndex = RdbmsUtil.getColumnIndex(sourceColumns, fromColumns);
        // The index array is stored as a boxed list before serializer.prepare receives the same
        // configuration, so this step has to come first.
        config.set("column_index", Arrays.stream(columnIndex).boxed().collect(Collectors.toList()));

        serializer = new CsvTransmitSerializer();
        serializer.prepare(config);
        try {
            // Passing false truncates an existing file instead of appending to it.
            outputStream = new FileOutputStream(config.getString("gpLoadFileFullPath"), false);
        } catch (IOException e) {
            throw FineDPException.asException(BigdataErrorCode.OPEN_FILE_ERROR, e);
        }
    }


    @Override
    public void transmit(List<Record> records, TaskPluginCollector taskPluginCollector) {
        serializer.serialize(records, outputStream);

        // The byte total is the sum of each record's getByteSize, not the number of bytes written
        // to the file.
        long memorySize = records.stream().mapToLong(Record::getByteSize).sum();
        taskPluginCollector.collect("insertSucceedRecords", records.size());
        taskPluginCollector.collect("insertSucceedBytes", memorySize);
    }

    @Override
    public void destroy() {
        // If prepare never opened the file, destroy does nothing. A failed close is rethrown as
        // WRITE_FILE_ERROR.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                throw FineDPException.asException(BigdataErrorCode.WRITE_FILE_ERROR, e);
            }
        }
    }

}
