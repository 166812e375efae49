/*
 * Declares a closable writer that stores one block, given as a Block, as data columns or as raw
 * byte arrays.
 */
package com.lorbenex.polars.ubs;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.resource.SafeResource;

import java.io.IOException;

public interface UbsFileWriter extends SafeResource {


    void write(BlockId blockId, Block block) throws IOException;

    void write(BlockId blockId, DataColumn[] blockColumns) throws IOException;

    void write(BlockId blockId, byte[][] blockBytes) throws IOException;
}
