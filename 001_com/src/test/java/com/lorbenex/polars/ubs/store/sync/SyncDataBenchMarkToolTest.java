package com.lorbenex.polars.ubs.store.sync;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The sync-store tool's command line is checked before any connection is made: host and
 * port come first, then the command name, then the transport options, each refusal naming what is
 * missing or wrong.
 */
class SyncDataBenchMarkToolTest {

    @Test
    void commandLineIsRefusedBeforeConnecting() {
        assertEquals("option -h not exists", refused("listWorkers", "-p", "1"));
        assertEquals("option x illegal", refused("listWorkers", "-h", "localhost", "-p", "x"));
        assertEquals("command copy not exists", refused("copy", "-h", "localhost", "-p", "1"));
        assertEquals("option -block not exists", refused("benchmarkTransport", "-h", "localhost", "-p", "1"));
        assertEquals("option ten illegal", refused("benchmarkTransport", "-h", "localhost", "-p", "1", "-block", "ten"));
        assertEquals("option -to not exists", refused("benchmarkTransport", "-h", "localhost", "-p", "1",
                "-block", "1", "-concurrency", "1", "-from", "all", "-to"));
    }

    private static String refused(String... args) {
        return assertThrows(IllegalArgumentException.class, () -> SyncDataBenchMarkTool.main(args)).getMessage();
    }
}
