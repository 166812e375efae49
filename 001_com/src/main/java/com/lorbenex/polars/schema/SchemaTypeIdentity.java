/*
 * Identifies a schema type by a uuid and a display name, and persists both through PersistUtils.
 * Instances are made only through create, which serves both the constants and deserialize. The
 * uuid is written before the name, and deserialize reads them in that same order.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.aurora.AuroraSchema;
import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Schema 类型通一管理 .
 */
public class SchemaTypeIdentity extends Identity {

    /**
     * 简单 Schema 类型 .
     */
    public final static SchemaTypeIdentity SIMPLE_SCHEMA_TYPE = SchemaTypeIdentity.create(
            "SimpleSchema", "240a8a3a-8e8c-4a0e-b4fd-d7cbd6668170");

    /**
     * 缓存 Schema 类型 .
     */
    public final static SchemaTypeIdentity CACHE_SCHEMA_TYPE = AuroraSchema.AURORA_SCHEMA_TYPE;

    private static final Logger LOGGER = LoggerFactory.getLogger(SchemaTypeIdentity.class);

    /**
     * checkNotNull in the constructor means this is never null.
     */
    private final String typeName; // Schema类型名

    /**
     * 初始化Schema类型
     */
    private SchemaTypeIdentity(String typeName, String uuid) {
        super(uuid);
        this.typeName = Preconditions.checkNotNull(typeName,
                "Schema type name is null");
    }

    public static SchemaTypeIdentity deserialize(ExtendedDataInputStream in)
            throws IOException {
        // Fields are read uuid first, then type name, to match serialize0; swapping either side
        // would mix the two values up.
        return PersistUtils.deserialize(in, dis -> {
            String uuid = dis.readUTF();
            String typeName = dis.readUTF();
            return create(typeName, uuid);
        });
    }

    public static SchemaTypeIdentity create(String typeName, String uuid) {
        return new SchemaTypeIdentity(typeName, uuid);
    }

    @Override
    public void serialize(ExtendedDataOutputStream eout) throws IOException {
        // Wraps serialize0 with PersistUtils so that deserialize can unwrap it through the same
        // helper.
        PersistUtils.serialize(eout, this::serialize0);
    }

    private void serialize0(ExtendedDataOutputStream eout) throws IOException {
        eout.writeUTF(uuid);
        eout.writeUTF(typeName);
    }

    @Override
    public String toString() {
        // Renders as typeName(uuid), for example SimpleSchema followed by its uuid in parentheses.
        return typeName + "(" + uuid + ")";
    }

    public String getTypeName() {
        return typeName;
    }
}
