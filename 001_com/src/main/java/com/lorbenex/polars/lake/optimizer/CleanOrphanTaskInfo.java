/*
 * Describes one clean-orphan-file optimizer task, adding an optional cutoff timestamp to the table
 * and type kept by the base class. The reporter reads the cutoff through the Optional getter to
 * fill the gRPC message, and the service rebuilds this object from that message.
 */
package com.lorbenex.polars.lake.optimizer;

import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.Objects;
import java.util.Optional;

public class CleanOrphanTaskInfo extends OptimizerTaskInfo {

    private final Long olderThanTimestamp;

    public CleanOrphanTaskInfo(TableIdentifier tableIdentifier, Long olderThanTimestamp) {
        super(tableIdentifier, OptimizerType.CLEAN_ORPHAN_FILE);
        this.olderThanTimestamp = olderThanTimestamp;
    }

    /**
     * Empty when no cutoff was given; a cutoff of 0 sent over gRPC also comes back as empty,
     * because the service maps zero to null.
     */
    public Optional<Long> getOlderThanTimestamp() {
        return Optional.ofNullable(olderThanTimestamp);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CleanOrphanTaskInfo)) return false;
        if (!super.equals(o)) return false;
        CleanOrphanTaskInfo that = (CleanOrphanTaskInfo) o;
        // Two tasks on the same table differ if their cutoffs differ, including one null and one
        // set.
        return Objects.equals(olderThanTimestamp, that.olderThanTimestamp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), olderThanTimestamp);
    }

    @Override
    public String toString() {
        return "CleanOrphanTaskInfo{" +
                "olderThanTimestamp=" + olderThanTimestamp +
                ", type=" + type +
                ", tableIdentifier=" + tableIdentifier +
                "} " + super.toString();
    }
}
