/*
 * Writes 40 bytes as chunk 3 just after a fresh header, in a file under a temporary folder. It
 * then registers that chunk on a virtual file at the header offset with the written length.
 * Reading it back through VirtualFileInput, with a path mapping into the same folder, must return
 * exactly the bytes written.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.utils.CRC32;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Reading a chunk the engine stored as is (compressed length -1) through the holder buffers.
 */
class VirtualFileInputTest {

    @Test
    void uncompressedChunkIsReadAsStored(@TempDir Path dir) throws Exception {
        byte[] stored = new byte[40];
        for (int i = 0; i < stored.length; i++) {
            // i*7+1 taken as a byte gives 40 different values, from 1, 8, 15 up to 18 after
            // wrapping at 256, so a shifted or swapped byte would show.
            stored[i] = (byte) (i * 7 + 1);
        }
        XPath host = XPath.get("col-p_0");
        int length;
        try (FileChannel channel = FileChannel.open(dir.resolve(host.getFileName().toString()), StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
            VirtualFileHeader.initNewFileChannel(channel);
            // The chunk is written just past the header, the offset later registered for it.
            channel.position(VirtualFileHeader.HEADER_LENGTH);
            // The returned length is what was stored on disk for chunk 3 and becomes the chunk's
            // length.
            length = VirtualFileOutput.writeUncompress(3, stored, channel, new CRC32());
        }
        VirtualFile file = VirtualFile.create(XPath.get("col"));
        file.add(Chunk.create(3, VirtualFileHeader.HEADER_LENGTH, length, host));
        XPathVFSystem paths = new XPathVFSystem() {
            @Override
            public XPath getSchema() {
                return XPath.get("s");
            }

            @Override
            public Path getDiskFilePath(XPath path) {
                // Maps a path to its file name in the temporary folder, the same name the file was
                // written under.
                return dir.resolve(path.getFileName().toString());
            }
        };
        VirtualFileInput input = new VirtualFileInput(file, paths);

        // Both holder buffers start empty, with zero capacity.
        ByteBuffer read = input.read(3, new Reference<>(ByteBuffer.allocate(0)), new Reference<>(ByteBuffer.allocate(0))).get();

        byte[] data = new byte[read.remaining()];
        read.get(data);
        // ByteBuffer equality compares the remaining bytes.
        assertEquals(ByteBuffer.wrap(stored), ByteBuffer.wrap(data));
    }
}
