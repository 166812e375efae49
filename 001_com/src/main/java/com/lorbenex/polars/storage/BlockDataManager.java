/*
 * Interface that writes a Block and returns an int id, and reads blocks by int ids as a stream
 * limited to the hit columns.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.spi.data.Block;

public interface BlockDataManager {

    int write(Block block);

    BlockInputStream read(int[] blockIds, Column[] hitColumns);
}
