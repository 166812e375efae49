/*
 * Write settings for an overwrite: the file format held by the base WriteInfo, an isolation level
 * and an optional snapshot id to check from. The mode is always OVERWRITE. Equality and hashing
 * use mode, isolation level and snapshot id but not the superclass fields, so two instances
 * differing only in file format compare equal.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.spi.data.WriteFileFormat;

import java.util.Objects;
import java.util.Optional;

public class OverwriteWriteInfo extends WriteInfo {

    private final WriteMode writeMode = WriteMode.OVERWRITE;

    private final IsolationLevel isolationLevel;

    /**
     * May be null; getCheckFromSnapshotId wraps it in an Optional.
     */
    private final Long checkFromSnapshotId;

    public OverwriteWriteInfo(IsolationLevel isolationLevel, Long checkFromSnapshotId,
                              WriteFileFormat writeFileFormat) {
        super(writeFileFormat);
        this.isolationLevel = isolationLevel;
        this.checkFromSnapshotId = checkFromSnapshotId;
    }

    @Override
    public WriteMode getWriteMode() {
        return writeMode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OverwriteWriteInfo)) {
            return false;
        }
        OverwriteWriteInfo that = (OverwriteWriteInfo) o;
        // Objects.equals treats two null snapshot ids as equal.
        return writeMode == that.writeMode && isolationLevel == that.isolationLevel
               && Objects.equals(checkFromSnapshotId, that.checkFromSnapshotId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(writeMode, isolationLevel, checkFromSnapshotId);
    }

    @Override
    public String toString() {
        return "OverwriteWriteInfo{" +
               "writeMode=" + writeMode +
               ", isolationLevel=" + isolationLevel +
               ", checkFromSnapshotId=" + checkFromSnapshotId +
               "} " + super.toString();
    }

    public Optional<Long> getCheckFromSnapshotId() {
        return Optional.ofNullable(checkFromSnapshotId);
    }

    /**
     * 是否要判断从开始事务到写入数据期间，表的数据是否变化。
     *
     * @return 隔离级别
     */
    public IsolationLevel getIsolationLevel() {
        return isolationLevel;
    }

    public enum IsolationLevel {
        SERIALIZABLE, /* 变化即报错*/
        SNAPSHOT /* 忽略变化*/
    }
}
