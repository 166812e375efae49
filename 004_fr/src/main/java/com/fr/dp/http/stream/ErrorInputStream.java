/*
 * An input stream on which each call to read() throws UnsupportedEncodingException; SINGLE is one
 * shared instance, since the class holds no state.
 */
package com.fr.dp.http.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class ErrorInputStream extends InputStream {
    public static final ErrorInputStream SINGLE = new ErrorInputStream();

    @Override
    public int read() throws IOException {
        throw new UnsupportedEncodingException();
    }
}
