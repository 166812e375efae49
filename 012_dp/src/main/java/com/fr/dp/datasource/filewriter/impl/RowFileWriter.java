/*
 * Writes records as serialized text lines to a single output file opened through a DPFileAccessor.
 * prepare stores the configuration and accessor, builds the serializer from the configuration and
 * then opens the file, so it must run before writeRecord, commitBatch or getLoadingPath. Each
 * record becomes one serialized string, encoded as UTF-8 and written to the shared stream, and
 * commitBatch flushes that stream. cleanup closes the stream and keeps the file, while remove
 * closes it and also deletes the file.
 */
package com.fr.dp.datasource.filewriter.impl;

import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.filewriter.serializer.RowSerializer;
import com.fr.dp.datasource.filewriter.serializer.RowSerializerFactory;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.util.BigdataErrorCode;
import com.fr.dp.datasource.util.ConfigurationUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文本文件写入类
 */
public class RowFileWriter implements DPFileWriter {

    private Configuration configuration;
    private ConfigurationUtils configurationUtils;
    private RowSerializer rowSerializer;
    private DPFileAccessor dpFileAccessor;
    private OutputStream outputStream;
    private String outputFile;

    @Override
    public void prepare(Configuration configuration, DPFileAccessor dpFileAccessor) {
        this.configuration = configuration;
        this.dpFileAccessor = dpFileAccessor;
        this.rowSerializer = RowSerializerFactory.createSerializer(configuration);
        this.configurationUtils = new ConfigurationUtils(configuration);
        // init reads the output directory and file name through configurationUtils, so it has to
        // run after that field is set.
        init();
    }

    @Override
    public void writeRecord(Record record) {
        // The bytes are always UTF-8, whatever charset the configuration names.
        byte[] bts = rowSerializer.serialize(record).getBytes(StandardCharsets.UTF_8);
        try {
            outputStream.write(bts);
        } catch (IOException e) {
            // Write failures are rethrown unchecked with WRITE_FILE_ERROR, and the cause is kept.
            throw FineDPException.asException(BigdataErrorCode.WRITE_FILE_ERROR, e);
        }
    }

    private void init() {
        // The path is joined by the accessor, so the separator rules are those of its file system.
        outputFile = dpFileAccessor.pathJoin(configurationUtils.getOutputDir(), configurationUtils.getOutputFile());
        try {
            // The stream opened here stays open across every writeRecord call until cleanup or
            // remove closes it.
            outputStream = dpFileAccessor.create(outputFile);
        } catch (IOException e) {
            throw FineDPException.asException(BigdataErrorCode.OPEN_FILE_ERROR, e);
        }
    }

    @Override
    public void commitBatch() {
        try {
            outputStream.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getLoadingPath() {
        // The path comes from the same outputFile that init built, converted to absolute form by
        // the accessor.
        return dpFileAccessor.getAbsolutePath(outputFile);
    }

    @Override
    public void cleanup() {
        // closeQuietly suppresses any error raised while closing.
        IOUtils.closeQuietly(outputStream);
    }

    @Override
    public void remove() {
        IOUtils.closeQuietly(outputStream);
        // The stream is closed first so that the file is no longer held open when the accessor
        // deletes it.
        dpFileAccessor.delete(outputFile);
    }

}
