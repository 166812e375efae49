/*
 * Contract for storing one Block into a file through a TableFileWriter.
 */
package com.lorbenex.polars.spi.data.tools;

import com.lorbenex.polars.spi.data.Block;

import java.io.File;
import java.io.IOException;

public interface BlockFileWriter {

    void writeBlockToFile(Block block, File file, TableFileWriter fileWriter) throws IOException;
}
