/*
 * Callback contract for counting transferred files and bytes and for emitting progress, start and
 * end log entries.
 */
package com.fr.dp.integration.common.spi.file.transfer.log;

public interface FileTransferLogCollector {
    void addFileNum();

    void addByteSize(long byteSize);

    void log();

    void logOfStart();

    void logOfEnd();
}
