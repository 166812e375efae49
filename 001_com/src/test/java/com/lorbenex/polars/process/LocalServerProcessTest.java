/*
 * Swaps the execution command of a LocalServerProcess for a shell script that prints the
 * start-failed tag and a reason, then exits. The test then checks that startProcess turns that
 * line into a RuntimeException whose message carries the reason.
 */
package com.lorbenex.polars.process;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.transport.TransportUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A server child that cannot start prints a failed tag with its reason and exits.
 */
class LocalServerProcessTest {

    @Test
    void startReportsTheReasonOfAChildThatFailsAndExits(@TempDir Path dir) throws Exception {
        Path server = dir.resolve("server.sh");
        // The reason follows TransportUtils.START_FAILED_TAG directly on the same output line, so
        // the reason is the text after the tag.
        Files.write(server, ("#!/bin/sh\necho '" + TransportUtils.START_FAILED_TAG + "no space left'\n")
                .getBytes(StandardCharsets.UTF_8));
        // The script is launched as a command and so needs the execute bit; the assertion stops
        // the test at once if the file system refuses to set it.
        assertTrue(server.toFile().setExecutable(true));
        LocalServerProcess process = new LocalServerProcess(Config.newBuilder().build(), info -> {}) {
            @Override
            protected String getExecutionCommand() {
                return server.toString();
            }
        };
        RuntimeException e = assertThrows(RuntimeException.class, process::startProcess);
        assertTrue(e.getMessage().contains("no space left"), e.getMessage());
    }
}
