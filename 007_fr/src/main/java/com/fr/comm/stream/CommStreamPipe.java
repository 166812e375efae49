/*
 * Streams a call's result through an in-memory pipe. withWriter starts a daemon thread that runs
 * the PipeWriter against the output end while the caller reads the input end. A writer exception
 * is kept in a volatile field and rethrown as an IOException when the reader reaches end of
 * stream, so a failed write is not mistaken for a complete one.
 */
package com.fr.comm.stream;

import com.fr.log.FineLoggerFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * 调用返回的数据流：服务端边写边传，调用方按流读取
 */
public class CommStreamPipe extends FilterInputStream {

    /**
     * Size of the pipe buffer, 64 KB. The writer blocks once this much data is unread.
     */
    private static final int PIPE_SIZE = 64 * 1024;

    private volatile Exception failure;

    public CommStreamPipe(InputStream in) {
        super(in);
    }

    /**
     * Writes to the pipe on another thread; what the writer writes is read from the returned pipe.
     * The pipe ends when the writer returns or fails.
     */
    public static CommStreamPipe withWriter(PipeWriter writer) throws IOException {
        PipedInputStream in = new PipedInputStream(PIPE_SIZE);
        PipedOutputStream out = new PipedOutputStream(in);
        CommStreamPipe pipe = new CommStreamPipe(in);
        Thread thread = new Thread(() -> {
            // The inner catch records the failure before try-with-resources closes the output end.
            // By the time the reader sees end of stream, the failure is therefore already visible.
            try (OutputStream target = out) {
                try {
                    writer.write(target);
                } catch (Exception e) {
                    pipe.failure = e;
                    throw e;
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("[Comm] Stream writer failed: " + e.getMessage(), e);
            }
        }, "CommStreamPipe-Writer");
        // A daemon thread, so a writer blocked on a reader that stopped reading does not keep the
        // JVM alive.
        thread.setDaemon(true);
        thread.start();
        return pipe;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // Failure is checked only at end of stream, so bytes written before the failure are still
        // delivered first.
        if (b < 0) {
            checkFailure();
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n < 0) {
            checkFailure();
        }
        return n;
    }

    private void checkFailure() throws IOException {
        Exception e = failure;
        if (e != null) {
            throw new IOException("Stream writer failed: " + e.getMessage(), e);
        }
    }

    @FunctionalInterface
    public interface PipeWriter {
        void write(OutputStream out) throws Exception;
    }
}
