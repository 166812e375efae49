/*
 * WriteInfo for delta writes, with the mode fixed to DELTA, carrying equality field names that
 * transName2Id in the abstract writer can map to Iceberg field ids.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.spi.data.WriteFileFormat;

import java.util.List;
import java.util.Objects;

public class DeltaWriteInfo extends WriteInfo {
    private final WriteMode writeMode = WriteMode.DELTA;
    private final List<String> equalityFieldNames;

    public DeltaWriteInfo(List<String> equalityFieldNames,WriteFileFormat writeFileFormat) {
        super(writeFileFormat);
        // Stored as given, so a caller changing the list afterwards changes equality and the hash.
        this.equalityFieldNames = equalityFieldNames;
    }

    @Override
    public WriteMode getWriteMode() {
        return writeMode;
    }

    public List<String> getEqualityFieldNames() {
        return equalityFieldNames;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeltaWriteInfo)) return false;
        DeltaWriteInfo that = (DeltaWriteInfo) o;
        return writeMode == that.writeMode && Objects.equals(equalityFieldNames, that.equalityFieldNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(writeMode, equalityFieldNames);
    }

    @Override
    public String toString() {
        return "DeltaWriteInfo{" +
                "writeMode=" + writeMode +
                ", equalityFieldNames=" + equalityFieldNames +
                "} " + super.toString();
    }
}
