/*
 * Converts an add-table-metadata request into an AddSnapTableMetaStatement. Table-level and
 * per-column meta values arrive keyed by integer proto keys and leave keyed by internal MetaKey,
 * holding raw bytes. The proto DDL future type is mapped to an internal operation type, with
 * UNDEFINED turned into null. A request that carries only the transform key is rejected before any
 * map is built. convertKey and convert are fixed enum mappings that throw
 * UnsupportedOperationException for any constant without a case.
 */
package com.lorbenex.polars.server.meta;

import com.lorbenex.polars.api.proto.AddTableMetaProto;
import com.lorbenex.polars.api.proto.TableDDLOperationTypeProto;
import com.lorbenex.polars.api.proto.TableMetaKeyProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.commands.AddSnapTableMetaStatement;

import java.util.HashMap;
import java.util.Map;

public class MetadataUtils {

    /**
     * Builds two fresh maps from the request and passes them to the statement unchanged. Any
     * failure while converting a key aborts the whole call, so no partial statement is returned.
     */
    public static Statement trans(DBManagerService dbManagerService, AddTableMetaRequest r) throws Throwable {

        AddTableMetaProto tableMetaProto = r.getMeta();

        AddTableMetaProto.Metas tableMetasProto = tableMetaProto.getTableMetas();
        TransactionProto transactionProto = r.getTransaction();

        Map<String, AddTableMetaProto.Metas> columnMetaProto = tableMetaProto.getColumnMetasMap();

        // a request carrying only the transform key (8) is not supported
        if (tableMetasProto.containsValues(8) && tableMetasProto.getValuesMap().size() == 1) {
            // A request that has the transform key plus other keys is not caught here, and
            // TRANSFORM then converts normally through convertKey.
            throw new UnsupportedOperationException(Metadata.MetaKey.TRANSFORM.name());
        }

        // Empty proto maps give empty maps here, never null, so the statement always receives both
        // maps.
        Map<Metadata.MetaKey, byte[]> tableMap = new HashMap<>();
        // Keyed by column name, and each column gets its own inner map of MetaKey to bytes.
        Map<String, Map<Metadata.MetaKey, byte[]>> columnMap = new HashMap<>();
        tableMetasProto.getValuesMap().forEach((k, v) -> {
            // The integer key is used as an index into the proto enum's declared constants, so key
            // 0 selects the first constant. A key at or beyond values().length throws
            // ArrayIndexOutOfBoundsException.
            Metadata.MetaKey key = convertKey(TableMetaKeyProto.values()[k]);
            // Each value message is stored as its serialized protobuf bytes, not as the message
            // object.
            byte[] tPrev = tableMap.put(key, v.toByteArray());
        });

        tableMetaProto.getColumnMetasMap().forEach((x, y) -> {
            Map<Metadata.MetaKey, byte[]> column = new HashMap<>();

            y.getValuesMap().forEach((k, v) -> {
                Metadata.MetaKey key = convertKey(TableMetaKeyProto.values()[k]);
                byte[] tPrev = column.put(key, v.toByteArray());
            });
            columnMap.put(x, column);
        });

        // UNDEFINED is filtered out here because convert has no case for it and would throw.
        return new AddSnapTableMetaStatement(tableMetaProto.getTablespace(),
                tableMetaProto.getSchemaName(),
                tableMetaProto.getTableName(),
                tableMetaProto.getVersion(),
                tableMetaProto.getFutureType() == TableDDLOperationTypeProto.UNDEFINED ? null : convert(tableMetaProto.getFutureType()),
                tableMap, columnMap);
    }

    /**
     * Shared by the table-level and column-level loops, so both use the same key mapping.
     */
    public static Metadata.MetaKey convertKey(TableMetaKeyProto proto) {

        switch (proto) {
            case COLUMN_DIC_ID:
                return Metadata.MetaKey.COLUMN_DIC_ID;
            case STATISTIC:
                return Metadata.MetaKey.STATISTIC;
            case TABLE_ROW_COUNT:
                return Metadata.MetaKey.TABLE_ROW_COUNT;
            case ROW_INDEX_TABLE_SIGN:
                return Metadata.MetaKey.ROW_INDEX_TABLE_SIGN;
            case TABLE_ALIAS:
                return Metadata.MetaKey.TABLE_ALIAS;
            case TABLE_CREATE_NODE:
                return Metadata.MetaKey.TABLE_CREATE_NODE;
            case TABLE_CREATE_USER_ID:
                return Metadata.MetaKey.TABLE_CREATE_USER_ID;
            case SORT_KEY:
                return Metadata.MetaKey.SORT_KEY;
            case TRANSFORM:
                return Metadata.MetaKey.TRANSFORM;
        }
        // Reached for any proto constant without a case above, for example one added to the proto
        // enum later.
        throw new UnsupportedOperationException(proto.name());
    }

    /**
     * Each case maps to the internal constant of the same name.
     */
    private static DDLSupport.TableOperationType convert(TableDDLOperationTypeProto proto) {

        switch (proto) {
            case CREATE:
                return DDLSupport.TableOperationType.CREATE;
            case DROP:
                return DDLSupport.TableOperationType.DROP;
            case ALTER:
                return DDLSupport.TableOperationType.ALTER;
            case ALTER_TABLE_NAME:
                return DDLSupport.TableOperationType.ALTER_TABLE_NAME;
            case ALTER_COLUMN_NAME:
                return DDLSupport.TableOperationType.ALTER_COLUMN_NAME;
            case ALTER_ADD_COLUMN:
                return DDLSupport.TableOperationType.ALTER_ADD_COLUMN;
            case ALTER_ADD_ACC_COLUMN:
                return DDLSupport.TableOperationType.ALTER_ADD_ACC_COLUMN;
            case ALTER_DROP_COLUMN:
                return DDLSupport.TableOperationType.ALTER_DROP_COLUMN;
            case WRITE:
                return DDLSupport.TableOperationType.WRITE;
            case WRITE_DATA_BLOCK_OVERLAP_DATA:
                return DDLSupport.TableOperationType.WRITE_DATA_BLOCK_OVERLAP_DATA;
            case WRITE_DATA_BLOCK_MODIFY_DATA:
                return DDLSupport.TableOperationType.WRITE_DATA_BLOCK_MODIFY_DATA;
            case META:
                return DDLSupport.TableOperationType.META;
            case ADD_META:
                return DDLSupport.TableOperationType.ADD_META;
            case DELETE_META:
                return DDLSupport.TableOperationType.DELETE_META;
            case BIND:
                return DDLSupport.TableOperationType.BIND;
            case UNBIND:
                return DDLSupport.TableOperationType.UNBIND;
        }
        // Reached for UNDEFINED and any other constant not listed. trans avoids this for UNDEFINED
        // by testing for it first.
        throw new UnsupportedOperationException(proto.name());
    }
}
