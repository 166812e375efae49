package com.lorbenex.polars.tools;

import com.lorbenex.polars.core.vfs.VirtualFileHeader;
import com.lorbenex.polars.core.vfs.VirtualFileOutput;
import com.lorbenex.polars.spi.data.utils.IOUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An VFS debug tool supply the ability to view the whole file only with a path.
 */
public class VFSTools {

    private static final Logger LOGGER = LoggerFactory.getLogger(VFSTools.class);


    /**
     * Builds a text report of a virtual file: size, header version and status, then one line per
     * chunk. Files under 144 bytes are reported as having no header. If the first 16 bytes don't
     * match the magic, the report holds only path and size.
     */
    public static String scan(String path) throws IOException {
        FileChannel fileChannel = IOUtils.createRandomAccessFileChannel(Paths.get(path), "r");
        StringBuffer buffer = new StringBuffer();
        long size = fileChannel.size();
        buffer.append("path:").append(path).append("\n");
        buffer.append("file size:").append(size).append("\n");
        // 144 bytes is the full header length, which is skipped before chunks are read.
        if(size >= 144L){
            ByteBuffer magic = ByteBuffer.allocate(16);
            fileChannel.read(magic);
            magic.flip();
            if(Objects.equals(magic,VirtualFileHeader.MAGIC_BUFFER)){
                // have header
                ByteBuffer headerData = VirtualFileHeader.readHeaderData(fileChannel);
                buffer.append("format version:")
                        .append(VirtualFileHeader.getVersion(headerData));
                buffer.append(",status:")
                        .append(VirtualFileHeader.getStatusTag(headerData)).append("\n");
                fileChannel.close();
                // The stream starts at offset 0, hence the skip over the whole header.
                FileInputStream fileInputStream = (FileInputStream) IOUtils.createInput(Paths.get(path));
                // skip the file header, chunks start right after it
                fileInputStream.skip(144L);
                try {
                    while (fileInputStream.available() > 0) {
                        // Each chunk has a 24-byte prefix (int, int, long, 8 checksum bytes)
                        // followed by compressLength data bytes (fileLength if stored as is). A chunk at 144 with
                        // compressLength 100 puts the next one at 268.
                        long position = fileInputStream.getChannel().position();
                        // original chunk data length
                        int fileLength = IOUtils.readInt(fileInputStream);
                        // compressed chunk data length
                        int compressLength = IOUtils.readInt(fileInputStream);
                        // chunk serial
                        long serial = IOUtils.readLong(fileInputStream);
                        // chunk checksum
                        byte[] checksum = new byte[8];
                        IOUtils.readRestrictFull(fileInputStream, checksum, 0, 8);
                        buffer.append("chunk:").append(serial)
                                .append(",start position:").append(position)
                                .append(",length:").append(fileLength)
                                .append(",compress length:").append(compressLength)
                                .append(",checksum:").append(Arrays.toString(checksum))
                                .append("\n");
                        // skip main data, stored as is (fileLength bytes) when compressLength is -1
                        fileInputStream.skip(compressLength == VirtualFileOutput.UNCOMPRESS_VERSION ? fileLength : compressLength);
                    }
                } catch (IOException e) {
                    // A truncated or unreadable chunk ends the listing. The chunks read so far
                    // stay in the report, followed by the error.
                    buffer.append("file data corrupt.");
                    buffer.append("error info:" + e.getClass() + ",message:" + e.getMessage());
                } finally {
                    fileInputStream.close();
                }
            }
        }else{
            buffer.append("no file header");
        }
        // Already closed on the header path; still open on the others.
        if (fileChannel.isOpen()) {
            fileChannel.close();
        }
        return buffer.toString();
    }
}
