/*
 * Describes a table space by uuid, name, leader inactivity limit and space type, and converts it
 * to and from bytes. Instances come from the Builder, which fills in a random uuid and validates
 * the fields, or from the deserializers. serialize writes all four fields, which matches
 * deserialize2 and the byte-array deserialize. The stream deserialize reads a layout that ends
 * before the type. Equality and hashing use only uuid and name.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.TableSpaceIdentity;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;
import com.lorbenex.polars.utils.SimpleByteArrayInputStream;
import com.lorbenex.polars.utils.UUID;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;

public class TableSpaceDesc {
    public static final String DEFAULT = "default_ts";
    public final String uuid;
    public final String name;
    public final long maxLeaderInactivityTime;
    public final SpaceType type;

    /**
     * A null name, uuid or type fails here, including a type cleared through Builder.type(null).
     */
    private TableSpaceDesc(String uuid, String name, long maxLeaderInactivityTime, SpaceType type) {
        this.name = Preconditions.checkNotNull(name);
        this.uuid = Preconditions.checkNotNull(uuid);
        this.maxLeaderInactivityTime = maxLeaderInactivityTime;
        this.type = Preconditions.checkNotNull(type);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Reads the full four-field layout that serialize() produces.
     */
    public static TableSpaceDesc deserialize(byte[] data) throws IOException {
        return deserialize2(new ExtendedDataInputStream(new SimpleByteArrayInputStream(data)));
    }

    // Reads the layout without a space type; the type defaults to NORMAL.
    public static TableSpaceDesc deserialize(ExtendedDataInputStream in) throws IOException {
        String uuid = in.readUTF();
        String name = in.readUTF();
        long maxLeaderInactivityTime = in.readVLong();
        return new TableSpaceDesc(uuid, name, maxLeaderInactivityTime, SpaceType.NORMAL);
    }

    /**
     * Field order must match serialize(ExtendedDataOutputStream): uuid, name, inactivity limit,
     * then type code.
     */
    public static TableSpaceDesc deserialize2(ExtendedDataInputStream in) throws IOException {
        String uuid = in.readUTF();
        String name = in.readUTF();
        long maxLeaderInactivityTime = in.readVLong();
        int type = in.readVInt();
        return new TableSpaceDesc(uuid, name, maxLeaderInactivityTime, SpaceType.valueOf(type));
    }

    /**
     * The default schema is keyed by the uuid, so it does not depend on the space name.
     */
    public SchemaIdentity getDefaultSchemaIdentity() {
        return SchemaIdentity.create(this.uuid, "default_schema");
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream oo = new ByteArrayOutputStream();
        ExtendedDataOutputStream doo = new ExtendedDataOutputStream(oo);
        // Mirrors try-with-resources. If writing fails, a failure while closing is added to it as
        // suppressed; otherwise a close failure is thrown itself.
        Throwable primary = null;

        try {
            this.serialize(doo);
        } catch (Throwable e) {
            primary = e;
            throw e;
        } finally {
            if (doo != null) {
                if (primary != null) {
                    try {
                        doo.close();
                    } catch (Throwable closeError) {
                        primary.addSuppressed(closeError);
                    }
                } else {
                    doo.close();
                }
            }
        }

        return oo.toByteArray();
    }

    public void serialize(ExtendedDataOutputStream out) throws IOException {
        out.writeUTF(this.uuid);
        out.writeUTF(this.name);
        out.writeVLong(this.maxLeaderInactivityTime);
        out.writeVInt(this.type.value());
    }

    public TableSpaceIdentity getTableSpaceIdentity() {
        return TableSpaceIdentity.create(this.uuid, this.name);
    }

    /**
     * Two descriptions with the same uuid and name are equal even if their inactivity limit or
     * type differ.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            TableSpaceDesc meta = (TableSpaceDesc) o;
            return Objects.equals(this.uuid, meta.uuid) && Objects.equals(this.name, meta.name);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Objects.hash(new Object[]{this.uuid, this.name});
    }

    public String toString() {
        // Example: name sales, type NORMAL and uuid ab12 print as sales(NORMAL)#ab12.
        return this.name + "(" + this.type.name() + ")#" + this.uuid;
    }

    /**
     * Starts with type NORMAL and an inactivity limit of 0. cloning copies all four fields, so
     * later setters override single values.
     */
    public static class Builder {
        private String uuid;
        private String name;
        private long maxLeaderInactivityTime = 0L;
        private SpaceType type;

        private Builder() {
            this.type = SpaceType.NORMAL;
        }

        public Builder cloning(TableSpaceDesc tableSpaceDesc) {
            this.uuid = tableSpaceDesc.uuid;
            this.name = tableSpaceDesc.name;
            this.maxLeaderInactivityTime = tableSpaceDesc.maxLeaderInactivityTime;
            this.type = tableSpaceDesc.type;
            return this;
        }

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder type(SpaceType type) {
            this.type = type;
            return this;
        }

        public Builder maxLeaderInactivityTime(long maxLeaderInactivityTime) {
            this.maxLeaderInactivityTime = maxLeaderInactivityTime;
            return this;
        }

        public TableSpaceDesc build() {
            // A missing uuid is generated from a random UUID with its dashes removed, while an
            // explicitly empty uuid is rejected below.
            if (this.uuid == null) {
                this.uuid = UUID.randomUUID().toString().replace("-", "");
            }

            // Checks run in order uuid, name, inactivity limit, so when several fields are bad the
            // first failing one names the error; the name must be non-null and non-empty.
            if (this.uuid.isEmpty()) {
                throw new IllegalArgumentException("uuid is not defined");
            } else if (this.name != null && !this.name.isEmpty()) {
                // Only 1 to 4999 is rejected: 0 and negative values pass, 3000 throws, and 5000 is
                // accepted.
                if (this.maxLeaderInactivityTime > 0L && this.maxLeaderInactivityTime < 5000L) {
                    throw new IllegalArgumentException("maxLeaderInactivityTime must be >= 5000");
                } else {
                    return new TableSpaceDesc(this.uuid, this.name, this.maxLeaderInactivityTime, this.type);
                }
            } else {
                throw new IllegalArgumentException("name is not defined");
            }
        }
    }
}
