package com.fr.web.core.gzip;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

/**
 * 以 gzip 压缩输出的响应; 写完后须调用 finishResponse
 */
public class GZIPResponseWrapper extends HttpServletResponseWrapper {

    private final HttpServletResponse origin;
    private GZIPOutputStream gzip;
    private ServletOutputStream stream;
    private PrintWriter writer;

    public GZIPResponseWrapper(HttpServletResponse response) {
        super(response);
        this.origin = response;
        response.setHeader("Content-Encoding", "gzip");
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        if (writer != null) {
            throw new IllegalStateException("getWriter() has already been called");
        }
        return stream();
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        if (writer == null) {
            if (stream != null) {
                throw new IllegalStateException("getOutputStream() has already been called");
            }
            String encoding = origin.getCharacterEncoding();
            writer = new PrintWriter(new OutputStreamWriter(stream(), encoding == null ? "UTF-8" : encoding));
        }
        return writer;
    }

    @Override
    public void setContentLength(int len) {
        // 压缩后长度改变, 不设置原长度
    }

    @Override
    public void setContentLengthLong(long len) {
        // 压缩后长度改变, 不设置原长度
    }

    @Override
    public void flushBuffer() throws IOException {
        if (writer != null) {
            writer.flush();
        }
        if (gzip != null) {
            gzip.flush();
        }
    }

    /**
     * 写出压缩尾部并关闭输出
     */
    public void finishResponse() {
        try {
            if (writer != null) {
                writer.close();
            } else if (gzip != null) {
                gzip.finish();
                gzip.close();
            }
        } catch (IOException ignore) {
            // 客户端已断开
        }
    }

    private ServletOutputStream stream() throws IOException {
        if (stream == null) {
            gzip = new GZIPOutputStream(origin.getOutputStream());
            stream = new ServletOutputStream() {
                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void setWriteListener(WriteListener writeListener) {
                    throw new UnsupportedOperationException("Asynchronous output is not supported for gzip responses");
                }

                @Override
                public void write(int b) throws IOException {
                    gzip.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    gzip.write(b, off, len);
                }

                @Override
                public void flush() throws IOException {
                    gzip.flush();
                }

                @Override
                public void close() throws IOException {
                    gzip.finish();
                    gzip.close();
                }
            };
        }
        return stream;
    }
}
