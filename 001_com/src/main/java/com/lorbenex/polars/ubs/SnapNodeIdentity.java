/*
 * Adds a version to NodeIdentity, so identities whose base fields are equal still differ when
 * their versions differ. equals requires exactly the same class, and hashCode mixes the base hash
 * with the version to stay consistent with equals.
 */
package com.lorbenex.polars.ubs;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnapNodeIdentity extends NodeIdentity {

    private static final Logger LOGGER = LoggerFactory.getLogger(SnapNodeIdentity.class);

    private final long version;

    public SnapNodeIdentity(String name, String uuid, long version) {
        super(name, uuid);
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        SnapNodeIdentity that = (SnapNodeIdentity) o;
        return version == that.version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), version);
    }
}
