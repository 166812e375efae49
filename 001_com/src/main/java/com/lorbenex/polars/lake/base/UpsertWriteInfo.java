/*
 * Write settings for upsert mode, carrying the names of the fields whose values identify a row to
 * replace.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.spi.data.WriteFileFormat;

import java.util.List;
import java.util.Objects;

public class UpsertWriteInfo extends WriteInfo {

    /**
     * Always UPSERT; the base class stores no mode.
     */
    private final WriteMode writeMode = WriteMode.UPSERT;
    private final List<String> equalityFieldNames;

    public UpsertWriteInfo(List<String> equalityFieldNames, WriteFileFormat writeFileFormat) {
        super(writeFileFormat);
        this.equalityFieldNames = equalityFieldNames;
    }

    @Override
    public WriteMode getWriteMode() {
        return writeMode;
    }

    public List<String> getEqualityFieldNames() {
        return equalityFieldNames;
    }

    /**
     * Compares the mode and equality field names only, not the file format. ["id"] with two
     * different formats counts as equal, and that decides whether an existing writer is reused.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UpsertWriteInfo)) return false;
        UpsertWriteInfo that = (UpsertWriteInfo) o;
        return writeMode == that.writeMode && Objects.equals(equalityFieldNames, that.equalityFieldNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(writeMode, equalityFieldNames);
    }

    @Override
    public String toString() {
        return "UpsertWriteInfo{" +
                "writeMode=" + writeMode +
                ", equalityFieldNames=" + equalityFieldNames +
                "} ";
    }
}
