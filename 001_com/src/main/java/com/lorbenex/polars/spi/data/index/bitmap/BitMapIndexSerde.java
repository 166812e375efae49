/*
 * Writes and reads a BitMapColumnIndex as a start marker, the maximum dictionary index, every
 * value bitmap in index order, the null bitmap and an end marker. Each bitmap carries its own type
 * byte, which BitMapFactory uses when reading it back.
 */
package com.lorbenex.polars.spi.data.index.bitmap;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.InputStream;
import java.io.OutputStream;

public class BitMapIndexSerde {

    private static final int MAGIC_NUMBER_START = -1314791699;

    private static final int MAGIC_NUMBER_END = -1314791698;

    public static void serialize(BitMapColumnIndex columnIndex, OutputStream output) throws Exception {
        int maxDicIndex = columnIndex.getMaxDicIndex();
        output.write(EncodingUtils.toBytes(MAGIC_NUMBER_START));
        output.write(EncodingUtils.toBytes(maxDicIndex));
        // The bound is inclusive, giving maxDicIndex + 1 value bitmaps; a nulls-only index with
        // maxDicIndex -1 writes none.
        for (int i = 0; i <= maxDicIndex; i++) {
            columnIndex.getBitMapIndexByDicIndex(i).serialize(output);
        }
        columnIndex.getNullBitMapIndex().serialize(output);
        output.write(EncodingUtils.toBytes(MAGIC_NUMBER_END));
    }

    public static BitMapColumnIndex deSerialize(InputStream inputStream) throws Exception {
        Preconditions.checkArgument(EncodingUtils.readInt(inputStream) == MAGIC_NUMBER_START);
        int maxDicIndex = EncodingUtils.readInt(inputStream);
        // The extra slot holds the null bitmap, read last to mirror serialize.
        BitMapIndex[] indexes = new BitMapIndex[maxDicIndex + 2];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = BitMapFactory.create(inputStream);
        }
        Preconditions.checkArgument(EncodingUtils.readInt(inputStream) == MAGIC_NUMBER_END);
        return new BitMapNullLastColumnIndex(indexes);
    }
}
