/*
 * Frames a SortKey between one-byte start and end markers, with a version byte after the start,
 * and checks that frame when reading it back.
 */
package com.lorbenex.polars.spi.base;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SortKeyEncoding {
    public static final int MAGIC_START = 0xBD;
    public static final int MAGIC_END = 0xBE;
    private static final int VERSION = 1;

    public static void serialize(SortKey sortKey, OutputStream output) throws IOException {
        output.write(MAGIC_START);
        // write(int) keeps only the low eight bits, so the markers and the version each take one
        // byte.
        output.write(VERSION);
        sortKey.encode(output);
        output.write(MAGIC_END);
    }

    public static SortKey deserialize(InputStream input) throws IOException {
        int magic;
        magic = input.read();
        //流文件标记开始
        Preconditions.checkState(magic == MAGIC_START, "MAGIC_START error[%s]", magic);

        int version = input.read();
        // Only version 1 is readable; any other value, including -1 at end of stream, throws
        // IllegalStateException.
        switch (version) {
            case VERSION:
                SortKey sortKey = SortKey.decode(input);
                //流文件标记结束
                magic = input.read();
                Preconditions.checkState(magic == MAGIC_END, "MAGIC_END error[%s]", magic);
                return sortKey;
            default:
                throw new IllegalStateException("error sort key version[" + version + "]");
        }
    }
}
