/*
 * Block iterator over a Context that can also be closed.
 */
package com.lorbenex.polars.bracket;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

public interface Bracket extends AutoCloseable, BlockIterator<Context> {
}
