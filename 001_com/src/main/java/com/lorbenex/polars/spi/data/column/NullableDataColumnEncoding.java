/*
 * Serializes a NullableDataColumn in a fixed order: field type, row count, null bit set, then the
 * inner column through innerEncoding. Both read paths, from a stream and from a ByteBuffer, take
 * the same order and rebuild the wrapper. The nested Factory writes and reads only the inner
 * encoding, so this encoding can be restored around it.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingSerde;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Nullable column: field type, row count and the null bit set, then the inner column written by
 * innerEncoding.
 */
public class NullableDataColumnEncoding extends DataColumnEncoding {

    /**
     * Used by both getName and the factory's getName, so the two always match.
     */
    static final String NAME = "NULLABLE";

    protected final DataColumnEncoding innerEncoding;

    public NullableDataColumnEncoding(DataColumnEncoding innerEncoding) {
        this.innerEncoding = Objects.requireNonNull(innerEncoding, "innerEncoding is null");
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void writeDataColumn(DataColumn origin, OutputStream outputStream) throws IOException {
        // Only NullableDataColumn is accepted; any other column throws ClassCastException here.
        NullableDataColumn dataColumn = (NullableDataColumn) origin;
        FieldTypeEncoding.encode(dataColumn.getFieldType(), outputStream);
        // The row count is written before the bit set, so the reader knows the column length
        // before it reads the nulls.
        outputStream.write(EncodingUtils.toBytes(dataColumn.rowSize()));
        dataColumn.getDataUnsafe().encode(outputStream);
        // The inner column is written last, so a reader must finish the header before handing the
        // rest of the stream to innerEncoding.
        innerEncoding.writeDataColumn(dataColumn.getInner(), outputStream);
    }

    @Override
    public DataColumn readDataColumn(InputStream inputStream) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(inputStream);
        // The fields are read back in the order writeDataColumn wrote them; changing one order
        // without the other would misread everything after it.
        int rowSize = EncodingUtils.readInt(inputStream);
        SimpleBitSet nulls = SimpleBitSet.decode(inputStream);
        DataColumn inner = innerEncoding.readDataColumn(inputStream);
        return new NullableDataColumn(inner, nulls, rowSize, fieldType);
    }

    @Override
    public DataColumn readDirectDataColumn(ByteBuffer buffer) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(buffer);
        // Same field order as the stream read, taken from the buffer's current position.
        int rowSize = EncodingUtils.readBigEndianInt(buffer);
        SimpleBitSet nulls = SimpleBitSet.decode(buffer);
        DataColumn inner = innerEncoding.readDirectDataColumn(buffer);
        return new NullableDataColumn(inner, nulls, rowSize, fieldType);
    }

    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return new Factory();
    }

    public static class Factory extends DataColumnEncodingFactory<NullableDataColumnEncoding> {

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, NullableDataColumnEncoding encoding, OutputStream outputStream) throws IOException {
            // Only the inner encoding is stored, since this encoding has no other settings.
            serde.writeEncoding(encoding.innerEncoding, outputStream);
        }

        @Override
        public NullableDataColumnEncoding readEncoding(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException {
            // Reads the inner encoding back and wraps it, mirroring writeEncoding.
            return new NullableDataColumnEncoding(serde.readEncoding(inputStream));
        }
    }
}
