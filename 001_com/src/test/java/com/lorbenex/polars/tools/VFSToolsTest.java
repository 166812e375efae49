/*
 * Writes a virtual file with the engine's own header and chunk writers, and writes a second file
 * of zeros. It then checks the text `VFSTools.scan` returns for each: a chunk listing for the
 * first, and path and size only for the second.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.core.vfs.VirtualFileHeader;
import com.lorbenex.polars.core.vfs.VirtualFileOutput;
import com.lorbenex.polars.utils.CRC32;

import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * VFS scan: chunks the engine stores as is (compressed length -1) are stepped over by their
 * length; a file long enough for a header but without the magic is reported with path and size
 * only.
 */
class VFSToolsTest {

    @Test
    void uncompressedChunksAreListedInTurn(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("col_0.dat-p_0");
        try (FileChannel channel = FileChannel.open(file, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
            VirtualFileHeader.initNewFileChannel(channel);
            // The channel is placed at the end of the header so the first chunk is expected to
            // start at the header length.
            channel.position(VirtualFileHeader.HEADER_LENGTH);
            // Each chunk takes 24 bytes of record fields before its data, as the expected offsets
            // show: chunk 1 starts at 144 + 24 + 86 = 254.
            VirtualFileOutput.writeUncompress(0, new byte[86], channel, new CRC32());
            VirtualFileOutput.writeUncompress(1, new byte[54], channel, new CRC32());
        }

        String report = VFSTools.scan(file.toString());

        assertTrue(report.contains("chunk:0,start position:144,length:86,compress length:-1"), report);
        assertTrue(report.contains("chunk:1,start position:254,length:54,compress length:-1"), report);
        // A compressed length of -1 must not be reported as damage.
        assertFalse(report.contains("corrupt"), report);
    }

    @Test
    void fileWithoutMagicHasNoLayout(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("b.vfs");
        // 200 zero bytes are long enough for a header but carry no magic.
        Files.write(file, new byte[200]);

        String report = VFSTools.scan(file.toString());

        // The report must end right after the size line, with no header or chunk lines following
        // it.
        assertTrue(report.endsWith("file size:200\n"), report);
        assertFalse(report.contains("chunk:"), report);
    }
}
