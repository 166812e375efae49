package com.lorbenex.polars.schema;

import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.Objects;

/**
 * Something identified by a uuid that never changes, whatever its current name.
 * Two identities are equal when they are of the same class and have the same uuid.
 */
public abstract class Identity {

    public final String uuid;

    protected Identity(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Writes the uuid; subclasses with more state write their own layout.
     */
    public void serialize(ExtendedDataOutputStream outputStream) throws IOException {
        outputStream.writeUTF(uuid);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equals(uuid, ((Identity) o).uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uuid);
    }

    @Override
    public String toString() {
        return "Identity{uuid='" + uuid + "'}";
    }
}
