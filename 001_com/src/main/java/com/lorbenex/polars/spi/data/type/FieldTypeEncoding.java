/*
 * Serializes a FieldType to a byte sequence and rebuilds it, framing the payload with a start
 * marker byte and an end marker byte around a version byte. For built-in types the body is a chain
 * of type-index bytes followed by one byte each for the compress, layout and index marks. For
 * user-defined types the body is whatever the type's own encode writes, followed by the same three
 * mark bytes. Byte arrays, streams and ByteBuffers are adapted to the one-byte Input and Output
 * interfaces, so every entry point shares a single encode path and a single decode path.
 */
package com.lorbenex.polars.spi.data.type;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.field.DataCompressType;
import com.lorbenex.polars.spi.field.DataIndexType;
import com.lorbenex.polars.spi.field.DataLayoutType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FieldTypeEncoding {
    public static final int MAGIC_START = 0xBF;
    public static final int MAGIC_END = 0xDF;
    public static final int BUILTIN_VERSION = 1;
    public static final int UDF_VERSION = 2;

    /**
     * ByteArrayOutputStream does not fail on write, so the checked IOException is rethrown
     * unchecked to give callers a simple byte-array API.
     */
    public static byte[] encode(FieldType type) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            encode(type, stream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return stream.toByteArray();
    }

    /**
     * The writes must stay in this order because decodeByVersion reads the data type first and
     * then the compress, layout and index bytes, in that order.
     */
    public static void encode(FieldType type, Output out) throws IOException {
        out.writeByte(MAGIC_START);
        if (type.getDataType().isUserDefine()) {
            out.writeByte(UDF_VERSION);
            // UserDefineTypes.decode reads the body back on the other side, so this encode must
            // produce what that method and the registered type's decode expect.
            type.getDataType().toUDF().encode(out);
        } else {
            out.writeByte(BUILTIN_VERSION);
            encodeDataType(type.getDataType(), out);
        }
        DataCompressType compressType = type.getCompressType();
        // Only the first byte of each mark is written, so decoding can tell marks apart only if
        // their first bytes differ.
        out.writeByte(compressType.getMark()[0]);

        DataLayoutType dataLayoutType = type.getDataLayoutType();
        out.writeByte(dataLayoutType.getMark()[0]);

        DataIndexType dataIndexType = type.getDataIndexType();
        out.writeByte(dataIndexType.getMark()[0]);
        out.writeByte(MAGIC_END);
    }


    public static void encode(FieldType type, OutputStream out) throws IOException {
        encode(type, out::write);
    }

    /**
     * Because readByte returns an int, a stream that has run out returns -1 from InputStream.read,
     * fails the marker comparison and raises IllegalStateException instead of returning a
     * half-read type.
     */
    public static FieldType decode(Input in) throws IOException {
        if (in.readByte() != MAGIC_START) {
            throw new IllegalStateException("MAGIC_START verify failed");
        }
        FieldType fieldType = decodeByVersion(in, in.readByte());
        if (in.readByte() != MAGIC_END) {
            throw new IllegalStateException("MAGIC_END verify failed");
        }
        return fieldType;
    }

    /**
     * Version 0 carries only a data type and always decodes with Lz4 compression; it has no
     * compress, layout or index bytes, so the next byte read after it must be the end marker.
     */
    private static FieldType decodeByVersion(Input in, int version) throws IOException {
        if (version == 0) {
            // Lz4压缩
            return FieldTypes.createLz4(decodeDataType(in));
        } else if (version == 1) {
            DataType dataType = decodeDataType(in);
            return FieldTypes.create(dataType,
                    FieldTypes.getCompressType(new byte[]{(byte) in.readByte()}),
                    FieldTypes.getLayoutType(new byte[]{(byte) in.readByte()}),
                    FieldTypes.getIndexType(new byte[]{(byte) in.readByte()}));
        } else if (version == UDF_VERSION) {
            DataType dataType = UserDefineTypes.decode(in);
            return FieldTypes.create(dataType,
                    FieldTypes.getCompressType(new byte[]{(byte) in.readByte()}),
                    FieldTypes.getLayoutType(new byte[]{(byte) in.readByte()}),
                    FieldTypes.getIndexType(new byte[]{(byte) in.readByte()}));
        }
        // UnsupportedEncodingException is an IOException, so callers that go through
        // decode(byte[]) see it wrapped in a RuntimeException.
        throw new UnsupportedEncodingException("FieldType Decode 不支持 Version : " + version);
    }

    public static FieldType decode(byte[] bytes) {
        try {
            return decode(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * InputStream.read already returns unsigned values from 0 to 255, which matches the unsigned
     * marker constants.
     */
    public static FieldType decode(InputStream in) throws IOException {
        return decode(in::read);
    }

    public static FieldType decode(ByteBuffer in) throws IOException {
        return decode(() -> EncodingUtils.toInt(in.get()));
    }

    /**
     * Wrapper types are written outer-first with the high bit set, and the innermost type is
     * written without it. For example, Nullable(Int) gives 21|0x80 = 0x95 followed by 0x05.
     * Built-in indexes must therefore fit in seven bits.
     */
    private static void encodeDataType(DataType type, Output out) throws IOException {
        for (DataType inner = getInner(type); inner != null; inner = getInner(inner)) {
            out.writeByte(type.getTypeIndex() | 0x80);
            type = inner;
        }
        out.writeByte(type.getTypeIndex());
    }

    private static DataType getInner(DataType type) {
        return type.hasInnerDataType() ? type.getInnerDataType() : null;
    }

    /**
     * The bytes are read until one has no high bit, with the flag stripped from each. The types
     * are then built from the last index back to the first. For 0x95 0x05 the list is [21, 5]:
     * create() builds Int, then create(Int) builds Nullable(Int). An unknown index fails the
     * checkNotNull.
     */
    private static DataType decodeDataType(Input in) throws IOException {
        List<Integer> indexList = new ArrayList<>();
        int b = in.readByte();
        while ((b & 0x80) != 0) {
            b = b & 0x7F;
            indexList.add(b);
            b = in.readByte();
        }
        indexList.add(b);

        DataType ret = null;
        for (int i = indexList.size() - 1; i >= 0; i--) {
            DataTypeCreator creator = Preconditions.checkNotNull(getByIndex(indexList.get(i)),
                    "can't find data type creator for type index [%s].", indexList.get(i));
            if (ret == null) {
                ret = creator.create();
            } else {
                ret = creator.create(ret);
            }
        }
        return ret;
    }


    /**
     * Creators come from the globally configured provider, so decoding depends on that provider
     * already knowing every index that appears in the bytes.
     */
    private static DataTypeCreator getByIndex(int index) {
        return DataTypeCreatorFactory.getProvider().getCreator(index);
    }

    /**
     * Implementations must return the byte as an unsigned value, because the markers are compared
     * against 0xBF and 0xDF.
     */
    public interface Input {
        int readByte() throws IOException;
    }

    /**
     * When backed by OutputStream.write, only the low eight bits of the value are written.
     */
    public interface Output {
        void writeByte(int value) throws IOException;
    }

    /**
     * Both methods throw by default, so a leaf creator overrides create() and a wrapper creator
     * overrides create(inner). decodeDataType calls create() only for the last index in the chain.
     */
    public interface DataTypeCreator {
        default DataType create(DataType inner) {
            throw new UnsupportedOperationException();
        }

        default DataType create() {
            throw new UnsupportedOperationException(getClass().getName());
        }
    }
}
