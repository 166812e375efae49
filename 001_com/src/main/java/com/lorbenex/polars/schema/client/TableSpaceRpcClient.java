/*
 * Sends schema, table, statement and transaction requests for one table space through a
 * Worker2MasterClient. Each request method builds a protobuf message carrying the table space
 * name, read from the held TableSpaceIdentity at call time, and converts the reply into
 * SchemaDescription, SnapTable, Table or StatementResult objects. addTableGallery instead takes
 * the table space name as an argument. Transactions are handed out as Worker2MasterTransaction
 * handles bound to the same client and table space name.
 */
package com.lorbenex.polars.schema.client;

import com.lorbenex.polars.api.proto.NameProto;
import com.lorbenex.polars.api.proto.SchemaNameProto;
import com.lorbenex.polars.api.proto.SchemaTableNameProto;
import com.lorbenex.polars.api.proto.SnapTableProto;
import com.lorbenex.polars.api.proto.StatementRequestProto;
import com.lorbenex.polars.api.proto.StatementResultProto;
import com.lorbenex.polars.api.proto.TableGalleryProto;
import com.lorbenex.polars.client.Worker2MasterClient;
import com.lorbenex.polars.core.ProtoTransUtils;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.core.transaction.client.Worker2MasterTransaction;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.utils.StatementEncodingUtils;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaTypeIdentity;
import com.lorbenex.polars.schema.TableSpaceIdentity;
import com.lorbenex.polars.server.meta.GetSchemaDescResponse;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableSpaceRpcClient {
    private final static Logger LOGGER = LoggerFactory.getLogger(TableSpaceRpcClient.class);
    private final Worker2MasterClient client;
    private final TableSpaceIdentity tableSpaceIdentity;

    public TableSpaceRpcClient(Worker2MasterClient client, TableSpaceIdentity tableSpaceIdentity) {
        this.client = client;
        this.tableSpaceIdentity = tableSpaceIdentity;
    }

    public TableSpaceIdentity getTableSpaceIdentity() {
        return tableSpaceIdentity;
    }

    public Optional<SchemaDescription> getSchemaDesc(String schemaName) {
        GetSchemaDescResponse schemaDesc = client.getSchemaDesc(SchemaNameProto.newBuilder()
                .setTableSpaceName(tableSpaceIdentity.getTableSpaceName())
                .setSchemaName(schemaName).build());
        // The reply flags a missing schema with isEmpty, which is checked before the description
        // is read.
        if (schemaDesc.getIsEmpty()) {
            return Optional.empty();
        }
        // The schema's config map is copied into a fresh Properties so that the description
        // carries its settings.
        Properties properties = new Properties();
        properties.putAll(schemaDesc.getSchemaDesc().getConfigMap());
        // The table space identity attached is this client's own, not one taken from the reply.
        return Optional.of(SchemaDescription.create(
                schemaDesc.getSchemaDesc().getSchemaName()
                , schemaDesc.getSchemaDesc().getSchemaUuid()
                , SchemaTypeIdentity.create(
                        schemaDesc.getSchemaDesc().getTypeName(),
                        schemaDesc.getSchemaDesc().getTypeUuid()
                )
                , tableSpaceIdentity
                , properties
        ));
    }

    public Optional<SnapTable> getLatestSnapTable(String schemaName, String tableName) {
        SnapTableProto latestSnapTableInSchema = client.getLatestSnapTable(SchemaTableNameProto.newBuilder()
                .setSchemaName(SchemaNameProto.newBuilder()
                        .setTableSpaceName(tableSpaceIdentity.getTableSpaceName())
                        .setSchemaName(schemaName)
                        .build())
                .setTableName(tableName)
                .build());
        // Optional.of means the result is never empty; whatever bytes the reply holds are handed
        // to SnapTable.deserialize.
        return Optional.of(SnapTable.deserialize(latestSnapTableInSchema.getSnapTable().toByteArray()));
    }

    public Optional<Table> getTable(String schemaName, String tableName) {
        // ProtoTransUtils.transformTable decides from the reply whether the Optional is empty.
        return ProtoTransUtils.transformTable(client.getTable(SchemaTableNameProto.newBuilder()
                        .setSchemaName(SchemaNameProto.newBuilder()
                                .setTableSpaceName(tableSpaceIdentity.getTableSpaceName())
                                .setSchemaName(schemaName)
                                .build())
                        .setTableName(tableName)
                        .build()));
    }

    public List<String> getTableNames(String schemaName) {
        // NameProto puts the table space name in its name field and the schema name in schemaName.
        return client
                .getSchemaTableNames(NameProto.newBuilder()
                        .setName(tableSpaceIdentity.getTableSpaceName())
                        .setSchemaName(schemaName)
                        .build());
    }

    public Set<SchemaDescription> getAllSchemaDes() {
        // Unlike getSchemaDesc, each description gets an empty Properties, so config values are
        // not carried; the results are gathered into a Set.
        return client.getAllSchemaDes(tableSpaceIdentity.getTableSpaceName()).stream()
                .map(s -> SchemaDescription.create(
                        s.getSchemaName()
                        , s.getSchemaUuid()
                        , SchemaTypeIdentity.create(
                                s.getTypeName(),
                                s.getTypeUuid()
                        )
                        , tableSpaceIdentity
                        , new Properties()
                )).collect(Collectors.toSet());
    }

    public StatementResult executeStatement(Statement statement, long txnId) {
        // The statement travels as its serialized bytes together with the caller's transaction id.
        StatementResultProto res = client.execute(StatementRequestProto.newBuilder()
                .setTransactionId(txnId)
                .setStatementBytes(ByteString.copyFrom(statement.serialize()))
                .build()
        );
        try {
            // The reply message is re-encoded to bytes and decoded by StatementEncodingUtils; a
            // parse failure is rethrown as an unchecked RuntimeException with the original
            // exception as its cause.
            return StatementEncodingUtils.deserializeStatementResult(res.toByteArray());
        } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException("远程执行Statement出错", e);
        }
    }

    public Worker2MasterTransaction getTransaction(long txnId) {
        // Builds a new handle on every call; nothing here tracks or reuses handles for the same
        // id.
        return new Worker2MasterTransaction(client, tableSpaceIdentity.getTableSpaceName(), txnId);
    }

    public LongOpenHashSet getAliveTransactions() {
        return client.getAliveTransactions(tableSpaceIdentity.getTableSpaceName());
    }

    public void addTableGallery(TableGallery tableGallery, String tableSpaceName, String schemaName) {
        try {
            // The gallery is sent as serialized bytes with isEmpty set to false, under the table
            // space and schema names supplied by the caller.
            client.addTableGallery(
                    TableGalleryProto.newBuilder().setIsEmpty(false).setData(ByteString.copyFrom(tableGallery.toByteArray())).build(),
                    tableSpaceName,
                    schemaName
            );
        } catch (MetadataStorageManagerException e) {
            // The failure is logged and then wrapped unchecked, so callers such as
            // WorkerSchemaTableManager.addTable need no throws clause.
            LOGGER.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * The parameter map is passed to Worker2MasterClient unchanged, as is the byte array in
     * importSchema.
     */
    public byte[] exportSchema(Map<String, String> parameter) {
        return client.exportSchema(parameter);
    }

    public void importSchema(byte[] data, Map<String, String> parameter) {
        client.importSchema(data, parameter);
    }
}
