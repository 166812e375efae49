/*
 * Response wrapper that sends everything downstream writes, by stream or by writer, into one
 * in-memory buffer so the filter can read the full body with getResponseData. The filter then
 * writes a transformed body itself to the wrapped response. setResponseData can supply an array
 * that getResponseData returns instead of the buffer.
 */
package com.fr.dp.filter.wrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * 加密响应体的包装类
 *
 */
public class EncryptResponseWrapper extends HttpServletResponseWrapper {

    /**
     * Shared target of the stream handed out by getOutputStream and of the lazily made writer.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final ServletOutputStream outputStream;
    private byte[] responseData;
    private PrintWriter writer;

    public EncryptResponseWrapper(HttpServletResponse response) {
        super(response);
        outputStream = new OutputStreamWrapper(buffer, response);
    }

    @Override
    public ServletOutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        // Created on first use with the character encoding at that moment; later encoding changes
        // do not affect this writer.
        if (writer == null) {
            writer = new PrintWriter(new OutputStreamWriter(buffer, getCharacterEncoding()));
        }
        return writer;
    }

    /**
     * A preset array wins. Otherwise the writer is flushed so the characters its encoder still
     * holds reach the buffer, flushBuffer runs, and a copy of the buffer is returned.
     */
    public byte[] getResponseData() throws IOException {
        if (responseData != null) {
            return responseData;
        }
        if (writer != null) {
            writer.flush();
        }
        flushBuffer();
        return buffer.toByteArray();
    }

    public void setResponseData(byte[] responseData) throws IOException {
        this.responseData = responseData;
    }


}
