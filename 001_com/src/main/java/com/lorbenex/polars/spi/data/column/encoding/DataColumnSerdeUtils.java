/*
 * Frames one column as a self-checking record: a start marker, a format version, a byte-order
 * mark, the encoding written through a DataColumnEncodingSerde, the column bytes produced by that
 * encoding, and an end marker. writeDataColumn emits the frame. Both readDataColumn overloads
 * check the header fields in the same order and hand the body to the encoding, one rebuilding the
 * column from a stream and the other through readDirectDataColumn over a ByteBuffer.
 */
package com.lorbenex.polars.spi.data.column.encoding;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Verify;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.ByteBufferInputStream;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class DataColumnSerdeUtils {

    public final static int MAGIC_NUMBER = 0xBABECAFE;
    public final static int MAGIC_NUMBER_END = 0xBABECAFF;

    public static void writeDataColumn(DataColumnEncodingSerde serde, DataColumn dataColumn, OutputStream outputStream) throws IOException {
        // Builders are built first so the encoding and payload come from the finished column.
        if (dataColumn instanceof DataColumnBuilder) {
            dataColumn = ((DataColumnBuilder) dataColumn).build();
        }

        outputStream.write(EncodingUtils.toBytes(MAGIC_NUMBER));

        outputStream.write(EncodingUtils.toBytes(20200903));

        // 字节序标记
        if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
            outputStream.write('L');
        } else {
            outputStream.write('B');
        }

        DataColumnEncoding encoding = dataColumn.getEncoding();
        serde.writeEncoding(encoding, outputStream);
        encoding.writeDataColumn(dataColumn, outputStream);
        outputStream.write(EncodingUtils.toBytes(MAGIC_NUMBER_END));
        outputStream.flush();
    }


    public static DataColumn readDataColumn(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException {
        int magicNumber = EncodingUtils.readInt(inputStream);
        Preconditions.checkArgument(magicNumber == MAGIC_NUMBER,"magicNumber 校验错误");

        int version = EncodingUtils.readInt(inputStream);
        // Only this exact version number is accepted; any other value throws.
        if (version != 20200903) {
            throw new IllegalStateException(String.format("[unknown version: %d] version must be greater than 20200903", version));
        }


        if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
            Verify.verify(inputStream.read() == 'L',"bad byte order");
        } else {
            Verify.verify(inputStream.read() == 'B',"bad byte order");
        }

        // read encoding
        DataColumnEncoding encoding = serde.readEncoding(inputStream);

        // read dataColumn
        DataColumn ret = encoding.readDataColumn(inputStream);


        int magicNumberEnd = EncodingUtils.readInt(inputStream);
        // The end marker confirms the encoding consumed exactly its own bytes and no more.
        Preconditions.checkArgument(magicNumberEnd == MAGIC_NUMBER_END,"magicNumberEnd 校验错误");

        return ret;
    }

    public static DataColumn readDataColumn(DataColumnEncodingSerde serde, ByteBuffer byteBuffer) throws IOException {
        // The buffer path reads the same header ints with readBigEndianInt.
        int magicNumber = EncodingUtils.readBigEndianInt(byteBuffer);
        Preconditions.checkArgument(magicNumber == MAGIC_NUMBER,"magicNumber 校验错误");

        int version = EncodingUtils.readBigEndianInt(byteBuffer);
        if (version != 20200903) {
            throw new IllegalStateException(String.format("[unknown version: %d] version must be greater than 20200903", version));
        }


        if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
            Verify.verify(byteBuffer.get() == 'L',"bad byte order");
        } else {
            Verify.verify(byteBuffer.get() == 'B',"bad byte order");
        }

        // read encoding
        DataColumnEncoding encoding = serde.readEncoding(new ByteBufferInputStream(byteBuffer));

        // read dataColumn
        DataColumn ret = encoding.readDirectDataColumn(byteBuffer);


        // Read from wherever readDirectDataColumn left the position.
        int magicNumberEnd = EncodingUtils.readBigEndianInt(byteBuffer);
        Preconditions.checkArgument(magicNumberEnd == MAGIC_NUMBER_END,"magicNumberEnd 校验错误");

        return ret;
    }



}
