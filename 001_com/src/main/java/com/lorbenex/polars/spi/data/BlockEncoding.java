/*
 * Pairs writing and reading a whole Block with a name; BlockSerde writes that name ahead of the
 * encoded bytes.
 */
package com.lorbenex.polars.spi.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface BlockEncoding {
    void encode(Block block, OutputStream outputStream) throws IOException;

    Block decode(InputStream inputStream) throws IOException;

    String getName();
}
