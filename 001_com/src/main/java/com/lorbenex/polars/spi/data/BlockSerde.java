/*
 * Serializes a block as its encoding's name followed by the encoding's bytes, then flushes the
 * stream. Reading accepts only the name "SimpleBlock" and decodes with SimpleBlock.Encoding, so a
 * block written with any other encoding fails the precondition on read.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlockSerde {
    public static void serialize(Block block, OutputStream outputStream) throws IOException {
        BlockEncoding encoding = block.getEncoding();
        EncodingUtils.writeString(encoding.getName(), outputStream);
        encoding.encode(block, outputStream);
        outputStream.flush();
    }

    public static Block deserialize(InputStream inputStream) throws IOException {
        Preconditions.checkArgument(EncodingUtils.readString(inputStream).equals("SimpleBlock"));
        BlockEncoding encoding = new SimpleBlock.Encoding();
        return encoding.decode(inputStream);
    }
}
