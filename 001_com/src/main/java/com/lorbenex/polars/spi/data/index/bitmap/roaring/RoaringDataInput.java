package com.lorbenex.polars.spi.data.index.bitmap.roaring;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * DataInput over a plain stream, used to read a serialized bitmap.
 */
public class RoaringDataInput extends DataInputStream {

    public RoaringDataInput(InputStream in) {
        super(in);
    }
}
