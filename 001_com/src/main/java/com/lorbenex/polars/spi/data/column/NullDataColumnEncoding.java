/*
 * Serialises an all-null column as its encoded field type followed by its row count, and reads it
 * back from a stream or a ByteBuffer into a new NullDataColumn. The nested factory is registered
 * under the same NAME; it writes no encoding parameters and returns a fresh encoding on read,
 * since the encoding holds no state.
 */
package com.lorbenex.polars.spi.data.column;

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

public class NullDataColumnEncoding extends DataColumnEncoding {

    /**
     * Shared by the encoding and its factory, so both report the same name.
     */
    static final String NAME = "NULL";

    /**
     * 获取数据编码名
     *
     * @return 数据编码名
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 序列化DataSegment到输出流
     *
     * @param dataColumn   数据列
     * @param outputStream 输出流
     */
    @Override
    public void writeDataColumn(DataColumn dataColumn, OutputStream outputStream) throws IOException {
        // Only NullDataColumn instances can be written; any other column makes this cast fail.
        NullDataColumn nullDataColumn = (NullDataColumn) dataColumn;
        FieldTypeEncoding.encode(dataColumn.getFieldType(), outputStream);
        int rowSize = nullDataColumn.rowSize();
        // 写入行数
        outputStream.write(EncodingUtils.toBytes(rowSize));
    }

    /**
     * 反序列化DataSegment
     *
     * @param inputStream 输入流
     * @return 数据列
     */
    @Override
    public DataColumn readDataColumn(InputStream inputStream) throws IOException {
        // Reads in the order writeDataColumn writes: field type first, then the row count. A
        // change to the write order must be mirrored here and in readDirectDataColumn.
        FieldType fieldType = FieldTypeEncoding.decode(inputStream);
        int rowSize = EncodingUtils.readInt(inputStream);
        // 读取行数
        return new NullDataColumn(rowSize, fieldType);
    }

    /**
     * 从ByteBuffer反序列化DataSegment
     *
     * @param byteBuffer 输入缓冲
     * @return 数据列
     */
    @Override
    public DataColumn readDirectDataColumn(ByteBuffer byteBuffer) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(byteBuffer);
        // The count is read as a big-endian int from the buffer, which has to match the byte order
        // EncodingUtils.toBytes produces when writing.
        int rowSize = EncodingUtils.readBigEndianInt(byteBuffer);
        // 读取行数
        return new NullDataColumn(rowSize, fieldType);
    }

    /**
     * 获取当前编码工厂
     * 序列化时需要存入工厂名称
     * 反序列化时获取编码名称并在Map中获取编码
     *
     * @return 当前编码工厂
     */
    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return new Factory();
    }

    public static class Factory extends DataColumnEncodingFactory<NullDataColumnEncoding> {
        /**
         * 获取数据编码名
         *
         * @return 数据编码名
         */
        @Override
        public String getName() {
            return NAME;
        }

        /**
         * 序列化数据列编码到输出流
         *
         * @param serde        序列化上下文
         * @param encoding     数据列编码
         * @param outputStream 输出流
         */
        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, NullDataColumnEncoding encoding, OutputStream outputStream) throws IOException {}

        /**
         * 反序列化数据列编码
         *
         * @param serde       序列化上下文
         * @param inputStream 输入流
         * @return 数据列编码
         */
        @Override
        public NullDataColumnEncoding readEncoding(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException {
            // writeEncoding writes nothing, so nothing is read here and a new stateless encoding
            // is returned.
            return new NullDataColumnEncoding();
        }
    }
}
