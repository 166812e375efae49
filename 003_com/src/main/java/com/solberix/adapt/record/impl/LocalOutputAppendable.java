/*
 * Writes the buffer of AbstractByteBufferOutput into a file by memory-mapping the region at the
 * current write position on each flush. With append set, writing starts at the file's current
 * size. Otherwise it starts at offset 0, over any existing content.
 */
package com.solberix.adapt.record.impl;

import com.solberix.exception.DSLocalIOException;
import com.solberix.io.AbstractByteBufferOutput;
import com.solberix.utils.BufferUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 文件输出，支持追加
 */
public class LocalOutputAppendable extends AbstractByteBufferOutput {
    private FileChannel channel;
    private File file;
    /**
     * File offset for the next flush; each flush advances it by the number of bytes written.
     */
    private long start;
    private final boolean append;

    public LocalOutputAppendable(File file, boolean append) {
        this.file = file;
        this.append = append;
        init();
    }

    private void init() {
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            channel = new RandomAccessFile(file, "rw").getChannel();

            if (append) {
                start = channel.size();
            }
        } catch (IOException e) {
            // A failure to create the file or open the channel is rethrown as DSLocalIOException
            // carrying the path.
            throw new DSLocalIOException(e.getMessage() + " and file info:" + file.toPath().toString());
        }
    }

    @Override
    public final void flush() throws IOException {
        this.buffer.flip();
        int remaining = this.buffer.remaining();
        // Mapping past the end of the file grows it. For example, start 100 with 20 buffered bytes
        // maps bytes 100 to 120.
        MappedByteBuffer mb = channel.map(FileChannel.MapMode.READ_WRITE, start, remaining);
        mb.put(this.buffer);
        start += remaining;
        this.buffer.clear();
        BufferUtils.cleanDirectBuffer(mb);
    }

    @Override
    public final void close() throws IOException {
        try {
            // The channel is closed and the fields are nulled even if this last flush fails, so
            // the object cannot be used after close.
            flush();
        } finally {
            channel.close();
            BufferUtils.cleanDirectBuffer(this.buffer);
            file = null;
            channel = null;
            this.buffer = null;
        }
    }


    @Override
    public String getPath() {
        return file.toPath().normalize().toString();
    }
}
