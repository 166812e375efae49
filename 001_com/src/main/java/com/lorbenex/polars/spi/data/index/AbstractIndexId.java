/*
 * Base for index ids that can write their own binary form to a stream.
 */
package com.lorbenex.polars.spi.data.index;

import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractIndexId implements IndexId {


    public abstract void write(OutputStream stream) throws IOException;
}
