/*
 * Builds a folder holding one virtual file with a header and a single chunk, plus one 10-byte
 * file. It runs `ToolKit.main` with the scan command while standard output is captured, then
 * searches the captured text for the expected header, chunk and short-file lines.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.core.vfs.VirtualFileHeader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * VFS scan: {@code ToolKit vfs_scan <folder>} prints the header and chunk layout of each
 * virtual file in the folder, and "no file header" for a file too short to have one.
 */
class ToolKitTest {

    @Test
    void vfsScanPrintsHeaderAndChunksOfEachFileInFolder(@TempDir Path dir) throws Exception {
        // `a.vfs` gets a fresh header from `initNewFileChannel`, then one chunk record written at
        // `HEADER_LENGTH`, right after the header.
        try (FileChannel channel = FileChannel.open(dir.resolve("a.vfs"), StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
            VirtualFileHeader.initNewFileChannel(channel);
            // The chunk record is 26 bytes: 4 for int 3, 4 for int 2, 8 for long 7, 8 zero bytes
            // and 2 payload bytes (4 + 4 + 8 + 8 + 2 = 26). The expected line reads these back as
            // length 3, compress length 2 and chunk 7.
            ByteBuffer chunk = ByteBuffer.allocate(26).putInt(3).putInt(2).putLong(7L).put(new byte[8]).put(new byte[]{1, 2});
            // `flip` sets the limit to the 26 bytes put and the position to 0, so the positional
            // write sends all of them.
            chunk.flip();
            channel.write(chunk, VirtualFileHeader.HEADER_LENGTH);
        }
        // `b.vfs` holds only 10 bytes, which is too short for a header.
        Files.write(dir.resolve("b.vfs"), new byte[10]);

        // `System.out` is swapped for a buffer and restored in `finally`, so a failing `main`
        // cannot leave later tests printing into the buffer.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            ToolKit.main(new String[]{"VFS_SCAN", dir.toString()});
        } finally {
            System.setOut(old);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        assertTrue(printed.contains("format version:1,status:OPEN"), printed);
        assertTrue(printed.contains("chunk:7,start position:144,length:3,compress length:2"), printed);
        // The `\n` shows the size line and the no-header message are printed on consecutive lines.
        assertTrue(printed.contains("file size:10\nno file header"), printed);
    }
}
