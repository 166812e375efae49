/*
 * Write settings whose mode is fixed to APPEND; the no-argument constructor picks PARQUET as the
 * file format.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.spi.data.WriteFileFormat;

public class AppendLakeWriteInfo extends LakeWriteInfo {
    private final LakeWriteMode lakeWriteMode;

    public AppendLakeWriteInfo() {
        this(WriteFileFormat.PARQUET);
    }

    public AppendLakeWriteInfo(WriteFileFormat writeFileFormat) {
        super(writeFileFormat);
        this.lakeWriteMode = LakeWriteMode.APPEND;
    }

    @Override
    public LakeWriteMode getWriteMode() {
        return lakeWriteMode;
    }
}
