/*
 * Write settings for overwrite mode: getWriteMode always reports OVERWRITE, alongside an isolation
 * level and an optional snapshot id. The constructors chain downward, so leaving out the snapshot
 * stores null and leaving out the format defaults to PARQUET. getCheckFormSnapshot turns a null
 * snapshot into an empty Optional.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.spi.data.WriteFileFormat;

import java.util.Optional;

public class OverwriteWriteInfo extends LakeWriteInfo {

    private final LakeWriteMode lakeWriteMode = LakeWriteMode.OVERWRITE;
    private final Long checkFormSnapshot;
    private final IsolationLevel isolationLevel;

    public OverwriteWriteInfo(IsolationLevel isolationLevel, Long checkFormSnapshot) {
        this(isolationLevel, checkFormSnapshot, WriteFileFormat.PARQUET);
    }

    public OverwriteWriteInfo(IsolationLevel isolationLevel, Long checkFormSnapshot, WriteFileFormat writeFileFormat) {
        super(writeFileFormat);
        this.checkFormSnapshot = checkFormSnapshot;
        this.isolationLevel = isolationLevel;
    }

    public OverwriteWriteInfo(IsolationLevel isolationLevel) {
        this(isolationLevel, null);
    }

    public Optional<Long> getCheckFormSnapshot() {
        return Optional.ofNullable(checkFormSnapshot);
    }

    public IsolationLevel getIsolationLevel() {
        return isolationLevel;
    }

    @Override
    public LakeWriteMode getWriteMode() {
        return this.lakeWriteMode;
    }

    public enum IsolationLevel {
        SERIALIZABLE,
        SNAPSHOT
    }
}
