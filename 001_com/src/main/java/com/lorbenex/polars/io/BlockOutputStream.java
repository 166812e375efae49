/*
 * Writes blocks to a closeable resource and checks field types against the expected ones. By
 * default it reports itself available with output ID 0.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.Closeable;
import java.io.IOException;

public interface BlockOutputStream extends Closeable, Resource {

    long write(Block block) throws IOException;

    long write(Block block, byte[] buffer) throws IOException;

    boolean columnTypeMatch(FieldType[] fieldTypes);

    FieldType[] expectTypes();

    default boolean available() {
        return true;
    }

    default int outputId() {
        return 0;
    }

}
