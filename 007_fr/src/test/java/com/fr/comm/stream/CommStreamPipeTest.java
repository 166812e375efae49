/*
 * Checks that CommStreamPipe turns a writer that fails after partial output into an IOException on
 * read, rather than a short stream that ends normally.
 */
package com.fr.comm.stream;

import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertThrows;

class CommStreamPipeTest {

    @Test
    void aWriterThatFailsPartwayEndsTheStreamWithAnError() throws Exception {
        try (InputStream in = CommStreamPipe.withWriter(out -> {
            out.write("row 1\n".getBytes(StandardCharsets.UTF_8));
            // A failure after one row is written is the case under test.
            throw new IllegalStateException("source closed");
        })) {
            assertThrows(IOException.class, in::readAllBytes);
        }
    }
}
