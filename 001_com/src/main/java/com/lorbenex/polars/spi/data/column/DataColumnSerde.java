/*
 * Turns a DataColumn into bytes and back through DataColumnSerdeUtils, creating a new
 * DataColumnEncodingManager for every call. The byte-array forms share the stream path. The stream
 * and byte-array readers wrap IOException in IllegalStateException, whereas the direct ByteBuffer
 * reader wraps it in RuntimeException.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingManager;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnSerdeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public class DataColumnSerde {

    public static void serialize(DataColumn dataColumn, OutputStream outputStream)
            throws IOException {
        DataColumnSerdeUtils.writeDataColumn(new DataColumnEncodingManager(), dataColumn,
                outputStream);
    }

    public static DataColumn deserialize(InputStream inputStream) {
        Objects.requireNonNull(inputStream, "inputStream is null");
        try {
            return DataColumnSerdeUtils.readDataColumn(new DataColumnEncodingManager(),
                    inputStream);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

    }

    public static byte[] serialize(DataColumn dataColumn) {

        // Any IOException raised by the encoder is rethrown unchecked, so this overload declares
        // no checked exception.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            serialize(dataColumn, outputStream);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        return outputStream.toByteArray();
    }

    public static DataColumn deserialize(byte[] dataColumnBytes) {
        // A null array fails in the ByteArrayInputStream constructor, before the null check in the
        // stream overload.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(dataColumnBytes);
        return deserialize(inputStream);
    }

    public static DataColumn deserialize(ByteBuffer data) {
        Objects.requireNonNull(data, "Data is null");
        // Only direct buffers are accepted; a heap buffer, e.g. one from ByteBuffer.wrap, fails
        // this check.
        Preconditions.checkArgument(data.isDirect(), "The byte buffer must be direct");
        try {
            return DataColumnSerdeUtils.readDataColumn(new DataColumnEncodingManager(), data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
