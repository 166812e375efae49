/*
 * Wraps an InputStream to count the bytes read into a transfer log collector, and asks the
 * collector to log after every read call, including the one that reaches end of stream.
 */
package com.fr.dp.integration.common.spi.file.transfer;

import com.fr.dp.integration.common.spi.file.transfer.log.FileTransferLogCollector;

import java.io.IOException;
import java.io.InputStream;

/**
 * The three-argument read is inherited from InputStream, whose default loops over read(), so bytes
 * read that way are counted and logged one at a time.
 */
public class InputStreamWithLogCollector extends InputStream {
    private InputStream inputStream;
    private FileTransferLogCollector logCollector;

    /**
     * logCollector must be non-null, since every read call uses it.
     */
    public InputStreamWithLogCollector(InputStream inputStream, FileTransferLogCollector logCollector) {
        this.inputStream = inputStream;
        this.logCollector = logCollector;
    }

    @Override
    public int read() throws IOException {
        int readSize = inputStream.read();
        if (readSize != -1) {
            // read() returns the byte value, so exactly one byte was read
            logCollector.addByteSize(1);
        }
        logCollector.log();
        return readSize;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int readSize = inputStream.read(buffer);
        if (readSize != -1) {
            // Adds the count actually returned, which may be less than the buffer length or 0 for
            // an empty buffer.
            logCollector.addByteSize(readSize);
        }
        logCollector.log();
        return readSize;
    }

    @Override
    public void close() throws IOException {
        inputStream.close();
    }
}
