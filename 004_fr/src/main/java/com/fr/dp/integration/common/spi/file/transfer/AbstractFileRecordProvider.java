/*
 * Base for file record providers: it holds the writer that receives produced records and wraps
 * source streams so bytes read are reported to the log collector.
 */
package com.fr.dp.integration.common.spi.file.transfer;

import com.fr.dp.datasource.record.FileRecord;

import java.io.InputStream;

public abstract class AbstractFileRecordProvider extends AbstractFileTransferTask implements FileRecordProvider<FileRecord> {
    protected FileRecordWriter writer;

    public AbstractFileRecordProvider(FileRecordWriter writer) {
        this.writer = writer;
    }

    protected InputStream wrapperInputStream(InputStream inputStream) {
        // Captures the current logCollector, so setLogCollector must have run before wrapping or
        // the wrapper holds null.
        return new InputStreamWithLogCollector(inputStream, logCollector);
    }
}
