/*
 * Serializes and rebuilds an encoding's own parameters; getName has to equal the encoding's name,
 * because the manager writes one and looks up by the other.
 */
package com.lorbenex.polars.spi.data.column.encoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class DataColumnEncodingFactory<T extends DataColumnEncoding> {

    /**
     * 编码名，比如：VAR_LENGTH
     */
    public abstract String getName();

    public abstract void writeEncoding(DataColumnEncodingSerde serde, T encoding, OutputStream outputStream) throws IOException;

    public abstract T readEncoding(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException;


}
