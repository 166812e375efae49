/*
 * Contract for a column encoding: a name, writing a column to a stream, reading it back either
 * from a stream or directly from a ByteBuffer, and the factory that serializes the encoding's own
 * parameters.
 */
package com.lorbenex.polars.spi.data.column.encoding;

import com.lorbenex.polars.spi.data.column.DataColumn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * 列编码。把内存里的列按照一定的形式编码，编码后写入输出流。
 */
public abstract class DataColumnEncoding {

    /**
     * 编码名，比如：VAR_LENGTH
     */
    public abstract String getName();

    public abstract void writeDataColumn(DataColumn origin, OutputStream outputStream) throws IOException;

    public abstract DataColumn readDataColumn(InputStream inputStream) throws IOException;

    public abstract DataColumn readDirectDataColumn(ByteBuffer buffer) throws IOException;

    public abstract DataColumnEncodingFactory<?> getEncodingFactory();


}
