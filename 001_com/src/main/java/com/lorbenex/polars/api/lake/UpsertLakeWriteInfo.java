/*
 * Write settings for upsert mode: getWriteMode always reports UPSERT, and the equality field names
 * are stored as given, with PARQUET as the default format. The list reference is kept and returned
 * without being copied.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.spi.data.WriteFileFormat;

import java.util.List;

public class UpsertLakeWriteInfo extends LakeWriteInfo {

    private final LakeWriteMode lakeWriteMode = LakeWriteMode.UPSERT;
    private final List<String> equalityFiledNames;


    public UpsertLakeWriteInfo(List<String> equalityFiledNames) {
        this(equalityFiledNames, WriteFileFormat.PARQUET);
    }

    public UpsertLakeWriteInfo(List<String> equalityFiledNames, WriteFileFormat writeFileFormat) {
        super(writeFileFormat);
        this.equalityFiledNames = equalityFiledNames;
    }

    @Override
    public LakeWriteMode getWriteMode() {
        return this.lakeWriteMode;
    }

    public List<String> getEqualityFiledNames() {
        return equalityFiledNames;
    }
}
