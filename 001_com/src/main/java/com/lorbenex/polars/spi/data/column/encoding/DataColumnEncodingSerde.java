/*
 * Writes a column encoding to a stream and reads it back; readEncoding has to consume exactly what
 * writeEncoding wrote.
 */
package com.lorbenex.polars.spi.data.column.encoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * DataColumnEncoding 二进制序列化反序列化
 */
public interface DataColumnEncodingSerde {

    void writeEncoding(DataColumnEncoding encoding, OutputStream outputStream) throws IOException;

    DataColumnEncoding readEncoding(InputStream inputStream) throws IOException;





}
