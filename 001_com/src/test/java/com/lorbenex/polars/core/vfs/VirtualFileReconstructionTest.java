/*
 * Creates a segment file that holds only a freshly initialised header and scans it. The chunk map
 * must be empty, and the returned offset must equal HEADER_LENGTH.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.tools.Pair;

import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Scanning one on-disk segment while a virtual file's chunk index is rebuilt.
 */
class VirtualFileReconstructionTest {

    @Test
    void segmentWithOnlyTheHeaderHasNoChunks(@TempDir Path dir) throws Exception {
        Path segment = dir.resolve("col-p_1");
        try (FileChannel channel = FileChannel.open(segment, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
            VirtualFileHeader.initNewFileChannel(channel);
        }
        // Built with null first arguments; only scan on the given path is exercised.
        VirtualFileReconstruction reconstruction = new VirtualFileReconstruction(null, null, VirtualFile.create(XPath.get("col")), XPath.get("col"));

        Pair<Map<Long, Chunk>, Long> scanned = reconstruction.scan(segment, XPath.get("col-p_1"));

        assertTrue(scanned.getKey().isEmpty());
        // An offset equal to the header length means scanning stopped where chunk data would
        // begin.
        assertEquals((long) VirtualFileHeader.HEADER_LENGTH, scanned.getValue());
    }
}
