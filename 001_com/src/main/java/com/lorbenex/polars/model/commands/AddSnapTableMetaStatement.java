/*
 * Carries table-level metadata entries, and per-column metadata entries, to attach to a table's
 * snapshot at a target version. It can also carry an expected future operation type. serialize
 * packs everything into an AddSnapTableMetaStatementProto and wraps it in a StatementProto tagged
 * ADD_SNAPTABLE_META.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.api.proto.AddSnapTableMetaStatementProto;
import com.lorbenex.polars.api.proto.MetaMapProto;
import com.lorbenex.polars.api.proto.StatementProto;
import com.lorbenex.polars.api.proto.StatementTypeProto;
import com.lorbenex.polars.api.proto.TableAwareInfoProto;
import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.model.DDLStatement;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Map;

import javax.annotation.Nullable;

public class AddSnapTableMetaStatement extends DDLStatement {

    public static final int EXPECT_LATEST_VERSION = -1;//保证是最新的版本，读取最新的 snapTable version

    private final String table;

    private final long targetVersion;

    /**
     * May be null, meaning no expected operation type; serialize records that case through the
     * hasType flag.
     */
    private final @Nullable
    DDLSupport.TableOperationType expectFutureType;

    private final Map<Metadata.MetaKey, byte[]> tableMetas;

    /**
     * Keyed by column name; each inner map goes from metadata key to raw bytes, like the
     * table-level map.
     */
    private final Map<String, Map<Metadata.MetaKey, byte[]>> columnMeta;

    public AddSnapTableMetaStatement(String tableSpace,
                                     String schemaName,
                                     String tableName,
                                     long targetVersion,
                                     @Nullable DDLSupport.TableOperationType expectFutureType,
                                     Map<Metadata.MetaKey, byte[]> tableMetas,
                                     Map<String, Map<Metadata.MetaKey, byte[]>> columnMeta) {
        super(tableSpace, schemaName);
        // The table name and both metadata maps are null-checked here, while expectFutureType may
        // be null. The maps are kept by reference, so later changes by the caller show up in
        // serialize.
        this.table = Preconditions.checkNotNull(tableName);
        this.targetVersion = targetVersion;
        this.expectFutureType = expectFutureType;
        this.tableMetas = Preconditions.checkNotNull(tableMetas);
        this.columnMeta = Preconditions.checkNotNull(columnMeta);
    }

    public String getTable() {
        return table;
    }

    public long getTargetVersion() {
        return targetVersion;
    }

    public DDLSupport.TableOperationType getExpectFutureType() {
        return expectFutureType;
    }

    public Map<Metadata.MetaKey, byte[]> getTableMetas() {
        return tableMetas;
    }

    public Map<String, Map<Metadata.MetaKey, byte[]>> getColumnMeta() {
        return columnMeta;
    }

    @Override
    public boolean supportsTransactionAutoCreate() {
        return true;
    }

    @Override
    public byte[] serialize() {
        // Identifies the target table by tablespace, schema and table name.
        TableAwareInfoProto tableAware = TableAwareInfoProto.newBuilder()
                .setTableSpace(tableSpace)
                .setSchema(getSchemaName())
                .setTable(table)
                .build();

        AddSnapTableMetaStatementProto.Builder resBuilder = AddSnapTableMetaStatementProto.newBuilder()
                .setTableAware(tableAware)
                .setTargetVersion(targetVersion);
        // The type field cannot carry null, so the hasType flag is what tells a reader whether
        // tableOperationType holds a real value.
        if (expectFutureType == null) {
            resBuilder.setHasType(false);
        } else {
            resBuilder.setHasType(true);
            resBuilder.setTableOperationType(expectFutureType.value());
        }

        for (Map.Entry<Metadata.MetaKey, byte[]> entry : tableMetas.entrySet()) {
            // Each map key is stored through its value(), and each byte array becomes a ByteString
            // under that key.
            resBuilder.putTableMeta(entry.getKey().value(), ByteString.copyFrom(entry.getValue()));
        }

        // Each column's map becomes its own MetaMapProto, stored under the column name. A column
        // with an empty inner map still gets an entry, holding an empty MetaMapProto.
        for (Map.Entry<String, Map<Metadata.MetaKey, byte[]>> entry : columnMeta.entrySet()) {
            MetaMapProto.Builder metaMapBuilder = MetaMapProto.newBuilder();
            Map<Metadata.MetaKey, byte[]> value = entry.getValue();
            for (Map.Entry<Metadata.MetaKey, byte[]> e : value.entrySet()) {
                metaMapBuilder.putMetas(e.getKey().value(), ByteString.copyFrom(e.getValue()));
            }
            resBuilder.putColumnMeta(entry.getKey(), metaMapBuilder.build());
        }
        // The outer envelope carries the type tag next to the inner bytes, so a reader can pick
        // the matching message type before parsing.
        return StatementProto.newBuilder()
                .setType(StatementTypeProto.ADD_SNAPTABLE_META)
                .setStatement(resBuilder.build().toByteString())
                .build().toByteArray();
    }
}
