/*
 * Base for write settings: it stores the file format, and each subclass reports its fixed write
 * mode. For example, AppendLakeWriteInfo returns APPEND.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.spi.data.WriteFileFormat;
import com.lorbenex.polars.spi.data.utils.Wrapper;

public abstract class LakeWriteInfo implements Wrapper {

    private final WriteFileFormat writeFileFormat;

    public LakeWriteInfo(WriteFileFormat writeFileFormat) {
        this.writeFileFormat = writeFileFormat;
    }


    public WriteFileFormat getWriteFileFormat() {
        return writeFileFormat;
    }

    public abstract LakeWriteMode getWriteMode();

}
