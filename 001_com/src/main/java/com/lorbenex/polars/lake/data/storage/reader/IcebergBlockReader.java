/*
 * Marker type joining Iceberg block readers to the BlockIterator contract over Context.
 */
package com.lorbenex.polars.lake.data.storage.reader;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

public interface IcebergBlockReader extends BlockIterator<Context> {

}
