/*
 * Rebuilds a virtual file's chunk index from the segment files on disk whose names start with the
 * target name followed by "-p_". construct lists those segments and finds the highest numeric
 * suffix. It scans each segment's header and block headers into a map from serial to Chunk. The
 * highest-suffix segment becomes the current write segment, and the rebuilt map replaces the
 * virtual file's own map before being persisted. close persists the file once more and releases
 * the write lock that openRestructure acquired before creating this object.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.utils.IOUtils;
import com.lorbenex.polars.tools.Pair;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualFileReconstruction implements Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileReconstruction.class);
    /**
     * Snapshot of the file's map taken in the constructor; construct rebuilds the virtual file's
     * own map, not this copy.
     */
    protected final Map<Long, Chunk> chunksBySerial = new HashMap<>();
    protected final VirtualFileSystem virtualFileSystem;
    protected final XPathVFSystem spacePathSystem;
    protected final VirtualFile virtualFile;
    private final Closer closer;
    private final XPath target;

    public VirtualFileReconstruction(VirtualFileSystem virtualFileSystem, XPathVFSystem spacePathSystem, VirtualFile virtualFile, XPath target) {
        this.virtualFileSystem = virtualFileSystem;
        this.spacePathSystem = spacePathSystem;
        this.target = target;
        this.virtualFile = virtualFile;
        this.chunksBySerial.putAll(virtualFile.chunksBySerial);
        closer = Closer.create();
        // Registered so that close both saves the metadata and releases the write lock taken by
        // openRestructure.
        closer.register(() -> virtualFileSystem.persist(virtualFile));
        closer.register(virtualFile::unlockWrite);
    }

    public void construct() throws IOException {
        List<XPath> pathWithSuffix = getPath(target);
        // With no segments on disk this is -1, so no path matches below and the current-segment
        // fields keep their old values.
        int maxSuffix = maxSuffix(pathWithSuffix);
        virtualFile.fileSuffix = maxSuffix;
        Map<Long, Chunk> chunkMap = new HashMap<>();
        for (int i = 0; i < pathWithSuffix.size(); i++) {
            XPath xpath = pathWithSuffix.get(i);
            Pair<Map<Long, Chunk>, Long> pair = scan(spacePathSystem.getDiskFilePath(xpath), xpath);
            chunkMap.putAll(pair.getKey());
            // Only the newest segment becomes the write target, e.g. with suffixes 0, 1 and 2 only
            // the "-p_2" path sets the current fields.
            if (xpath.toString().endsWith("-p_" + maxSuffix)) {
                // The scanned file size is used as the position, so later writes go after the last
                // existing block.
                virtualFile.currentPosition = pair.getValue();
                virtualFile.currentPath = xpath;
                virtualFile.currentFileBlockCount = pair.getKey().size();
                virtualFile.buildCurrentPath();
            }
        }
        // The whole map is replaced rather than merged, so chunks whose segment files are gone
        // drop out of the index.
        virtualFile.chunksBySerial.clear();
        virtualFile.chunksBySerial.putAll(chunkMap);
        virtualFileSystem.persist(virtualFile);
    }

    public int maxSuffix(List<XPath> paths) {
        int max = -1;
        for (XPath path : paths) {
            // Parses the text after "-p_", e.g. "data-p_3" gives 3; a non-numeric suffix throws
            // NumberFormatException.
            int i = Integer.parseInt(path.getFileName().toString().split("-p_")[1]);
            if (i > max) {
                max = i;
            }
        }
        return max;
    }

    private List<XPath> getPath(XPath xPath) {
        XPath parent = xPath.getParent();
        Path diskFilePath = spacePathSystem.getDiskFilePath(xPath).getParent();
        // Lists real directory entries next to the disk path; File.list returns null if the
        // directory is missing or unreadable, which the check below treats as no segments.
        String[] xpathPrefix = diskFilePath.toFile().list((dir, name) -> name.startsWith(xPath.getFileName().toString() + "-p_"));
        if (xpathPrefix != null && xpathPrefix.length > 0) {
            // Names are resolved against the logical parent, or made top-level paths when the
            // target has none.
            return parent != null ? Arrays.stream(xpathPrefix).map(parent::resolve).collect(Collectors.toList()) : Arrays.stream(xpathPrefix).map(XPath::get).collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    public Pair<Map<Long, Chunk>, Long> scan(Path target, XPath xPath) throws IOException {
        try (FileChannel channel = IOUtils.createRandomAccessFileChannel(target, "r")) {
            long fileSize = channel.size();
            Map<Long, Chunk> chunks = new HashMap<>();
            // A valid segment needs at least the 16-byte magic plus the 128-byte header.
            if (fileSize < 16 + 128) {
                throw new IllegalStateException("No file header");
            }

            ByteBuffer magic = ByteBuffer.allocate(16);
            channel.read(magic);
            magic.flip();
            if (!Objects.equals(magic, VirtualFileHeader.MAGIC_BUFFER)) {
                throw new IllegalStateException("Header is corrupted");
            }
            ByteBuffer headerData = VirtualFileHeader.readHeaderData(channel);
            VirtualFileHeader.getVersion(headerData);
            VirtualFileHeader.getStatusTag(headerData);
            try (FileInputStream input = (FileInputStream) IOUtils.createInput(target)) {
                //presuming valid before schedule
                //seek to the first block and starting scanning
                input.skip(16 + 128);
                // Each block has a 24-byte header: original length (4), compressed length (4),
                // serial (8) and checksum (8), followed by its data.
                while (input.available() > 0) {

                    // The stream's channel shares its position, so this is the offset where the
                    // block header starts.
                    long pos = input.getChannel().position();
                    int originalLength = IOUtils.readInt(input);
                    int compressedDataLength = IOUtils.readInt(input);
                    // A compressed length of -1 marks data stored uncompressed, so originalLength
                    // bytes follow; e.g. 1000 data bytes give a chunk length of 24 + 1000 = 1024.
                    if (compressedDataLength == -1) {
                        long innerSerial = IOUtils.readLong(input);
                        byte[] checksum = new byte[8];
                        IOUtils.readRestrictFull(input, checksum, 0, 8);
                        //lengths, serial and checksum header
                        Chunk chunk = Chunk.create(innerSerial, pos, 4 + 4 + 8 + 8 + originalLength, xPath);
                        chunks.put(chunk.serialIndex, chunk);
                        //skip chunk data
                        input.skip(originalLength);
                    } else {
                        long innerSerial = IOUtils.readLong(input);
                        byte[] checksum = new byte[8];
                        IOUtils.readRestrictFull(input, checksum, 0, 8);
                        //lengths, serial and checksum header
                        com.lorbenex.polars.core.vfs.Chunk chunk = com.lorbenex.polars.core.vfs.Chunk.create(innerSerial, pos, 4 + 4 + 8 + 8 + compressedDataLength, xPath);
                        chunks.put(chunk.serialIndex, chunk);
                        //skip chunk data
                        input.skip(compressedDataLength);
                    }
                }
            }
            // The file size is returned so construct can use it as the append position.
            return Pair.create(chunks, fileSize);
        }
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
