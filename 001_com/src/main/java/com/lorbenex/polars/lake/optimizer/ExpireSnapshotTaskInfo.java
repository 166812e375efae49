/*
 * Describes a snapshot-expiry task for one table, with an optional minimum number of snapshots to
 * retain and an optional cutoff timestamp. Equality adds both values to the base comparison, so
 * tasks with different limits are distinct.
 */
package com.lorbenex.polars.lake.optimizer;

import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.Objects;
import java.util.Optional;

public class ExpireSnapshotTaskInfo extends OptimizerTaskInfo {

    /**
     * Null when unset. A value of 0 sent over gRPC is rebuilt by the service as null, so 0 and
     * absent cannot be told apart.
     */
    private final Integer atLeastNumber;
    private final Long olderThanTimestamp;

    public ExpireSnapshotTaskInfo(TableIdentifier tableIdentifier, Integer atLeastNumber, Long olderThanTimestamp) {
        super(tableIdentifier, OptimizerType.EXPIRE_SNAPSHOT);
        this.atLeastNumber = atLeastNumber;
        this.olderThanTimestamp = olderThanTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExpireSnapshotTaskInfo)) return false;
        if (!super.equals(o)) return false;
        ExpireSnapshotTaskInfo that = (ExpireSnapshotTaskInfo) o;
        return Objects.equals(atLeastNumber, that.atLeastNumber) && Objects.equals(olderThanTimestamp, that.olderThanTimestamp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), atLeastNumber, olderThanTimestamp);
    }

    /**
     * Returns the raw, possibly null Integer, unlike the timestamp getter; the reporter wraps it
     * with Optional.ofNullable before use.
     */
    public Integer getAtLeastNumber() {
        return atLeastNumber;
    }

    public Optional<Long> getOlderThanTimestamp() {
        return Optional.ofNullable(olderThanTimestamp);
    }

    @Override
    public String toString() {
        return "ExpireSnapshotTaskInfo{" +
                "atLeastNumber=" + atLeastNumber +
                ", olderThanTimestamp=" + olderThanTimestamp +
                ", type=" + type +
                ", tableIdentifier=" + tableIdentifier +
                "} " + super.toString();
    }
}
