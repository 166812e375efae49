package com.lorbenex.polars.hihidata.operation;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * F11 Polars task analysis shell: the engine type (jsy or polars) chooses how formula column
 * names are written; any other type stops the shell before it reads stdin or opens a session.
 */
class OperationProcessorTest {

    @Test
    void unknownEngineTypeStopsTheShell() {
        assertThrows(UnsupportedOperationException.class,
                () -> OperationProcessor.main(new String[]{"spark", "127.0.0.1", "1"}));
    }
}
