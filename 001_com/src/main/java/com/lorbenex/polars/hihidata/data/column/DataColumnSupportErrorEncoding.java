/*
 * Serializes DataColumnSupportError columns as field type, row count, one error byte per row, and
 * then the inner column written by the wrapped inner encoding. readDataColumn reads the same four
 * parts in the same order, so the error bytes must come before the inner column in the stream. The
 * nested Factory stores only the inner encoding's description through the serde and rebuilds the
 * wrapper from it on read. NAME is the identifier that the encoding and its factory share.
 */
package com.lorbenex.polars.hihidata.data.column;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingSerde;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class DataColumnSupportErrorEncoding extends DataColumnEncoding {

    final static String NAME = "SUPPORT_ERROR_V1";

    final DataColumnEncoding innerEncoding;

    public DataColumnSupportErrorEncoding(DataColumnEncoding innerEncoding) {
        this.innerEncoding = innerEncoding;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void writeDataColumn(DataColumn origin, OutputStream outputStream) throws IOException {
        // Any other column type fails here with a ClassCastException.
        DataColumnSupportError dataColumn = (DataColumnSupportError) origin;
        FieldTypeEncoding.encode(dataColumn.getFieldType(), outputStream);
        int rowSize = dataColumn.rowSize();
        outputStream.write(EncodingUtils.toBytes(rowSize));
        // Only the first rowSize bytes are written, dropping any slack capacity in the builder's
        // array.
        outputStream.write(dataColumn.errorValue, 0, rowSize);
        innerEncoding.writeDataColumn(dataColumn.getInner(), outputStream);
    }

    @Override
    public DataColumn readDataColumn(InputStream inputStream) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(inputStream);
        // The length prefix is the row count that writeDataColumn wrote.
        int errorValueArrLen = EncodingUtils.readInt(inputStream);
        byte[] errorValue = new byte[errorValueArrLen];
        int offset = 0;
        // read may return fewer bytes than asked, so the loop repeats. At end of stream it stops,
        // and the unread entries stay 0, which means no error.
        while (offset < errorValueArrLen) {
            int read = inputStream.read(errorValue, offset, errorValueArrLen - offset);
            if (read < 0) {
                break;
            }
            offset += read;
        }
        DataColumn inner = innerEncoding.readDataColumn(inputStream);
        return new DataColumnSupportError(inner, errorValue, fieldType);
    }

    @Override
    public DataColumn readDirectDataColumn(ByteBuffer buffer) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return Factory.INSTANCE;
    }

    public static final class Factory extends DataColumnEncodingFactory<DataColumnSupportErrorEncoding> {
        public static final Factory INSTANCE = new Factory();

        private Factory() {
        }

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, DataColumnSupportErrorEncoding encoding, OutputStream outputStream) throws IOException {
            // Only the inner encoding's description goes through the serde; the column data itself
            // is written by writeDataColumn.
            serde.writeEncoding(encoding.innerEncoding, outputStream);
        }

        @Override
        public DataColumnSupportErrorEncoding readEncoding(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException {
            DataColumnEncoding innerEncoding = serde.readEncoding(inputStream);
            return new DataColumnSupportErrorEncoding(innerEncoding);
        }
    }
}
