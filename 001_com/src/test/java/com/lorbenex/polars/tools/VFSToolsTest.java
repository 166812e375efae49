package com.lorbenex.polars.tools;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * F12 VFS scan, error path: a file long enough for a header but without the magic is reported
 * with path and size only, with no header or chunk lines.
 */
class VFSToolsTest {

    @Test
    void fileWithoutMagicHasNoLayout(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("b.vfs");
        Files.write(file, new byte[200]);

        String report = VFSTools.scan(file.toString());

        assertTrue(report.endsWith("file size:200\n"), report);
        assertFalse(report.contains("chunk:"), report);
    }
}
