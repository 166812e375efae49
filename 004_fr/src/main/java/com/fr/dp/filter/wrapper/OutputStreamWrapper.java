package com.fr.dp.filter.wrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet output stream that writes into a buffer instead of the response, so the filter can
 * rewrite the body before it is sent. Nothing reaches the wrapped response through this stream.
 */
public class OutputStreamWrapper extends ServletOutputStream {

    private final ByteArrayOutputStream buffer;

    private final HttpServletResponse response;

    public OutputStreamWrapper(ByteArrayOutputStream buffer, HttpServletResponse response) {
        this.buffer = buffer;
        this.response = response;
    }

    @Override
    public void write(int b) throws IOException {
        buffer.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        buffer.write(b, off, len);
    }

    /**
     * Writing into memory never blocks.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Writes complete at once, so the listener is told right away that it may write.
     */
    @Override
    public void setWriteListener(WriteListener writeListener) {
        try {
            writeListener.onWritePossible();
        } catch (IOException e) {
            writeListener.onError(e);
        }
    }

    public HttpServletResponse getResponse() {
        return response;
    }
}
