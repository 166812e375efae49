/*
 * Base identity of a versioned snapshot: a uuid that must not be null plus a version number. Two
 * identities are equal only when they have the same concrete class, the same uuid and the same
 * version, so the same uuid at version 1 and at version 2 are different identities and hash apart.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SnapIdentity {
    private static final Logger LOGGER = LoggerFactory.getLogger(SnapIdentity.class);
    public final String uuid;
    protected final long version;

    public SnapIdentity(String uuid, long version) {
        this.uuid = Preconditions.checkNotNull(uuid, "Uuid is null");
        this.version = version;
    }

    public long getVersion() {
        return version;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SnapIdentity that = (SnapIdentity) o;
        return version == that.version &&
                Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, version);
    }
}
