package com.lorbenex.polars.hihidata.operation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

/**
 * The Polars task analysis shell: the engine type (jsy or polars) chooses how formula column
 * names are written; any other type stops the shell before it reads stdin or opens a session.
 */
class OperationProcessorTest {

    @Test
    void unknownEngineTypeStopsTheShell() {
        assertThrows(UnsupportedOperationException.class,
                () -> OperationProcessor.main(new String[]{"spark", "127.0.0.1", "1"}));
    }

    @Test
    void endOfInputEndsTheShell() {
        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            assertTimeoutPreemptively(Duration.ofSeconds(10),
                    () -> OperationProcessor.main(new String[]{"polars", "127.0.0.1", "1"}));
        } finally {
            System.setIn(stdin);
        }
    }
}
