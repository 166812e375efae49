/*
 * Contract for a closeable source of file records, polled with hasNext and driven by transfer
 * until no file remains.
 */
package com.fr.dp.integration.common.spi.file.transfer;

import com.fr.dp.datasource.record.FileRecord;

public interface FileRecordProvider<E extends FileRecord> extends AutoCloseable {
    /**
     * 是否还有文件未传输完整
     *
     * @return true表示还有文件未传输，false表示全部文件传输完整
     */
    boolean hasNext();

    /**
     * 开始传输文件
     *
     * @throws Exception 传输异常
     */
    void transfer() throws Exception;
}
