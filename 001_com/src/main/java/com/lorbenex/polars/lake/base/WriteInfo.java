/*
 * Base for write settings, holding the output file format. Subclasses report their mode, and
 * Wrapper lets callers unwrap a specific subclass.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.spi.data.WriteFileFormat;
import com.lorbenex.polars.spi.data.utils.Wrapper;

public abstract class WriteInfo implements Wrapper {

    private final WriteFileFormat writeFileFormat;

    public WriteInfo(WriteFileFormat writeFileFormat) {
        this.writeFileFormat = writeFileFormat;
    }


    /**
     * get appender write mode
     */
    public abstract WriteMode getWriteMode();

    public WriteFileFormat getWriteFileFormat() {
        return writeFileFormat;
    }
}
