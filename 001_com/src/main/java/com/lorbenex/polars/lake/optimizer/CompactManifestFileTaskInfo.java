/*
 * Describes a manifest compaction task for one table, with an optional partition spec id. Equality
 * and hashing extend the base class's type-and-table comparison with the spec id.
 */
package com.lorbenex.polars.lake.optimizer;

import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.Objects;
import java.util.Optional;

public class CompactManifestFileTaskInfo extends OptimizerTaskInfo {

    /**
     * Null means no spec id. Over gRPC it travels with a separate hasSpecId flag, so a spec id of
     * 0 survives the round trip.
     */
    private final Integer specId;

    public CompactManifestFileTaskInfo(TableIdentifier tableIdentifier, Integer specId) {
        super(tableIdentifier, OptimizerType.COMPACT_MANIFEST_FILE);
        this.specId = specId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CompactManifestFileTaskInfo)) return false;
        if (!super.equals(o)) return false;
        CompactManifestFileTaskInfo that = (CompactManifestFileTaskInfo) o;
        return Objects.equals(specId, that.specId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), specId);
    }

    public Optional<Integer> getSpecId() {
        return Optional.ofNullable(specId);
    }

    @Override
    public String toString() {
        return "CompactManifestFileTaskInfo{" +
                "specId=" + specId +
                ", type=" + type +
                ", tableIdentifier=" + tableIdentifier +
                "} " + super.toString();
    }
}
