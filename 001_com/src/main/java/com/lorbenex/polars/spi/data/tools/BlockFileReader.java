/*
 * Contract for loading one Block from a single file on disk.
 */
package com.lorbenex.polars.spi.data.tools;

import com.lorbenex.polars.spi.data.Block;

import java.io.File;
import java.io.IOException;

public interface BlockFileReader {

    Block readBlockFromFile(File file) throws IOException;
}
