/*
 * Write settings whose mode is fixed to DELETE, carrying a list of equalityFiledNames; the file
 * format defaults to PARQUET.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.spi.data.WriteFileFormat;

import java.util.List;

public class DeleteWriterInfo extends LakeWriteInfo {
    private final LakeWriteMode lakeWriteMode;

    private final List<String> equalityFiledNames;

    /**
     * The list is stored as given, with no copy or null check, so later changes by the caller show
     * through getEqualityFiledNames.
     */
    public DeleteWriterInfo(WriteFileFormat writeFileFormat, List<String> equalityFiledNames) {
        super(writeFileFormat);
        this.lakeWriteMode = LakeWriteMode.DELETE;
        this.equalityFiledNames = equalityFiledNames;
    }

    public DeleteWriterInfo(List<String> equalityFiledNames) {
        this(WriteFileFormat.PARQUET, equalityFiledNames);
    }


    @Override
    public LakeWriteMode getWriteMode() {
        return lakeWriteMode;
    }

    public List<String> getEqualityFiledNames() {
        return equalityFiledNames;
    }
}
