/*
 * Reads one file through a stream that is always closed and deserializes it with BlockSerde.
 */
package com.lorbenex.polars.spi.data.tools;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockSerde;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SimpleBlockFileReader implements BlockFileReader {

    @Override
    public Block readBlockFromFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BlockSerde.deserialize(in);
        }
    }
}
