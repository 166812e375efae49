/*
 * Contract for a closeable sink that accepts file records one at a time.
 */
package com.fr.dp.integration.common.spi.file.transfer;

import com.fr.dp.datasource.record.FileRecord;

public interface FileRecordWriter<E extends FileRecord> extends AutoCloseable {
    void write(E fileRecord) throws Exception;
}
