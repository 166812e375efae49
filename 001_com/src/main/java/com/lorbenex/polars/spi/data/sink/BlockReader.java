/*
 * Reads back a stored block by the id its writer returned; the result is empty when the id is
 * unknown.
 */
package com.lorbenex.polars.spi.data.sink;

import com.lorbenex.polars.spi.data.Block;

import java.io.Closeable;
import java.io.IOException;
import java.util.Optional;

public interface BlockReader extends Closeable {
    Optional<Block> readBlock(long id) throws IOException;
}
