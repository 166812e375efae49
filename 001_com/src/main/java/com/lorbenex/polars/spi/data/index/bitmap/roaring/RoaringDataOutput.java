package com.lorbenex.polars.spi.data.index.bitmap.roaring;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * DataOutput over a plain stream, used to write a serialized bitmap. Closing it does not close the
 * wrapped stream.
 */
public class RoaringDataOutput extends DataOutputStream {

    public RoaringDataOutput(OutputStream out) {
        super(out);
    }

    @Override
    public void close() {
        // the wrapped stream belongs to the caller
    }
}
