/*
 * Wraps an HTTP request so its body lives in a byte array that can be read many times and swapped
 * for a decrypted one. The constructor drains the incoming stream once; setBody replaces the
 * bytes, and every later getInputStream, getReader and content-length call works from the current
 * array. After setAlreadyDecrypted, the three header methods report the EncryptFilter decrypted
 * flag as true.
 */
package com.fr.dp.filter.wrapper;

import com.fr.dp.filter.EncryptFilter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Request wrapper whose body can be replaced, so the filter can hand the decrypted body on.
 * The original body is read fully when the wrapper is built; getInputStream and getReader
 * then serve the current body, and may be called more than once.
 */
public class DecryptRequestWrapper extends HttpServletRequestWrapper {

    private static final int BUFFER_SIZE = 4096;

    private byte[] body;

    /**
     * Once true, the getHeader, getHeaders and getHeaderNames overrides add the decrypted flag;
     * nothing resets it.
     */
    private boolean alreadyDecrypted;

    public DecryptRequestWrapper(HttpServletRequest request) throws IOException {
        super(request);
        this.body = readBody(request);
    }

    private static byte[] readBody(HttpServletRequest request) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The original stream is consumed and closed here, so later reads must go through body,
        // since the wrapped request has nothing left to give.
        try (InputStream in = request.getInputStream()) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return out.toByteArray();
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * The length methods follow the new array, so a 10-byte body replaced by a 32-byte one reports
     * 32.
     */
    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Marks the body as decrypted: the alreadyDecrypted header then reads "true", so the body
     * is not decrypted a second time.
     */
    public void setAlreadyDecrypted() {
        this.alreadyDecrypted = true;
    }

    /**
     * Falls back to UTF-8 when the request names no charset, so the body can always be decoded.
     */
    @Override
    public String getCharacterEncoding() {
        String encoding = super.getCharacterEncoding();
        return encoding == null ? StandardCharsets.UTF_8.name() : encoding;
    }

    @Override
    public String getHeader(String name) {
        // Header names match ignoring case, so any spelling of the key gets TRUE once the flag is
        // set.
        if (alreadyDecrypted && EncryptFilter.ALREADY_DECRYPTED_KEY.equalsIgnoreCase(name)) {
            return EncryptFilter.TRUE;
        }
        return super.getHeader(name);
    }

    @Override
    public Enumeration<String> getHeaders(String name) {
        if (alreadyDecrypted && EncryptFilter.ALREADY_DECRYPTED_KEY.equalsIgnoreCase(name)) {
            return Collections.enumeration(Collections.singletonList(EncryptFilter.TRUE));
        }
        return super.getHeaders(name);
    }

    @Override
    public Enumeration<String> getHeaderNames() {
        Enumeration<String> names = super.getHeaderNames();
        if (!alreadyDecrypted) {
            return names;
        }
        // A null enumeration from the container becomes an empty list so the flag name is still
        // reported; it is added only if no header of that name exists, which avoids a duplicate.
        List<String> list = names == null ? new ArrayList<>() : Collections.list(names);
        if (list.stream().noneMatch(EncryptFilter.ALREADY_DECRYPTED_KEY::equalsIgnoreCase)) {
            list.add(EncryptFilter.ALREADY_DECRYPTED_KEY);
        }
        return Collections.enumeration(list);
    }

    @Override
    public int getContentLength() {
        // Length of the current body rather than the request's original header, so it stays
        // correct after setBody.
        return body.length;
    }

    @Override
    public long getContentLengthLong() {
        return body.length;
    }

    @Override
    public ServletInputStream getInputStream() {
        // A fresh stream over the current body on every call, so each caller starts at byte zero.
        final ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public boolean isFinished() {
                // Finished once this stream's bytes are all read; an empty body is finished at
                // once.
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                // All data is already in memory, so the listener is told at once that data is
                // available and fully read.
                try {
                    readListener.onDataAvailable();
                    readListener.onAllDataRead();
                } catch (IOException e) {
                    readListener.onError(e);
                }
            }

            @Override
            public int read() {
                return in.read();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                return in.read(b, off, len);
            }
        };
    }

    @Override
    public BufferedReader getReader() throws UnsupportedEncodingException {
        // Each call starts reading from the beginning again; an UnsupportedEncodingException
        // arises if the request names a charset the JVM does not know.
        return new BufferedReader(new InputStreamReader(getInputStream(), getCharacterEncoding()));
    }
}
