/*
 * Factory that returns a new bitmap-backed column index builder on each call, so callers never
 * share builder state.
 */
package com.lorbenex.polars.spi.data.index;

import com.lorbenex.polars.spi.data.index.bitmap.BitMapColumnIndexBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ColumnIndexBuilders {
    private static final Logger LOGGER = LoggerFactory.getLogger(ColumnIndexBuilders.class);


    public static ColumnIndexBuilder createBitMapWrite() {
        return new BitMapColumnIndexBuilder();
    }


}
