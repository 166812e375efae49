/*
 * Write settings whose mode is fixed to DELTA, carrying a list of equalityFiledNames; the file
 * format defaults to PARQUET.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.spi.data.WriteFileFormat;

import java.util.List;

public class DeltaWriterInfo extends LakeWriteInfo {

    private final LakeWriteMode lakeWriteMode;

    private final List<String> equalityFiledNames;

    public DeltaWriterInfo(List<String> equalityFiledNames) {
        this(equalityFiledNames, WriteFileFormat.PARQUET);
    }

    /**
     * Arguments come list first, then format, the reverse of DeleteWriterInfo. The list is kept as
     * given, without a copy.
     */
    public DeltaWriterInfo(List<String> equalityFiledNames, WriteFileFormat writeFileFormat) {
        super(writeFileFormat);
        this.lakeWriteMode = LakeWriteMode.DELTA;
        this.equalityFiledNames = equalityFiledNames;
    }

    @Override
    public LakeWriteMode getWriteMode() {
        return lakeWriteMode;
    }

    public List<String> getEqualityFiledNames() {
        return equalityFiledNames;
    }
}
