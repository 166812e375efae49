/*
 * Reads one u2 value from a class file stream and turns I/O errors into unchecked exceptions, so
 * callers need no throws clause.
 */
package com.fr.dp.beans.factory.classreading.basic.reader;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Reads an unsigned two-byte big-endian number (u2 of the class file format).
 */
public final class IntReader {

    private IntReader() {
    }

    public static int read(InputStream inputStream) {
        try {
            int high = inputStream.read();
            int low = inputStream.read();
            // read() returns -1 at end of stream, so OR-ing the two results is negative if either
            // byte is missing. For example, bytes 0x01 0x02 give 258.
            if ((high | low) < 0) {
                throw new EOFException("Unexpected end of class file");
            }
            return (high << 8) | low;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
