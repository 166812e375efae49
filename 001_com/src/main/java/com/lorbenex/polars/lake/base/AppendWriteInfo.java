/*
 * WriteInfo for plain appends, with the mode fixed to APPENDER and the file format passed up to
 * the base class.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.spi.data.WriteFileFormat;

import java.util.Objects;

public class AppendWriteInfo extends WriteInfo {
    private final WriteMode writeMode = WriteMode.APPENDER;

    public AppendWriteInfo(WriteFileFormat writeFileFormat) {
        super(writeFileFormat);
    }

    @Override
    public WriteMode getWriteMode() {
        return writeMode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppendWriteInfo)) return false;
        AppendWriteInfo that = (AppendWriteInfo) o;
        return writeMode == that.writeMode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(writeMode);
    }

    @Override
    public String toString() {
        return "AppendWriteInfo{" +
                "writeMode=" + writeMode +
                "} ";
    }
}
