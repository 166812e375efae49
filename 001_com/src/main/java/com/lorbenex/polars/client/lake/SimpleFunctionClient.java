/*
 * Implements the lake client by turning each call into a blocking gRPC request on the worker stub,
 * converting API objects to protobuf through API2Proto. writeBlock differs from the rest: its
 * blocking call returns only a process id, and the real result arrives later on the synchronizer's
 * stream. It therefore registers a fresh future under that id and returns it. Ids returned by the
 * worker are passed back as plain strings.
 */
package com.lorbenex.polars.client.lake;

import com.lorbenex.polars.api.lake.AppendBlockResult;
import com.lorbenex.polars.api.lake.LakeWriteData;
import com.lorbenex.polars.api.lake.LakeWriteInfo;
import com.lorbenex.polars.api.lake.TableChange;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.api.proto.TableIdentifierProto;
import com.lorbenex.polars.client.WorkerServiceStubWrapper;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.protobuf.StringValue;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.worker.ApplyAppenderIdRequest;
import com.lorbenex.polars.server.worker.ApplyTableChangesRequest;
import com.lorbenex.polars.server.worker.BeginTableTxnRequest;
import com.lorbenex.polars.server.worker.CommitAppenderRequest;
import com.lorbenex.polars.server.worker.GetCheckPointIdRequest;
import com.lorbenex.polars.server.worker.LakeWriteBlockBatchRequest;
import com.lorbenex.polars.server.worker.PropertiesProto;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

public class SimpleFunctionClient implements LakeFunctionClient {

    /**
     * A blocking stub is fetched from this wrapper on every call.
     */
    private final WorkerServiceStubWrapper workerServiceStubWrapper;
    /**
     * Owner of the result stream; writeBlock registers its futures here.
     */
    private final AppendResultSynchronizer appendResultSynchronizer;

    public SimpleFunctionClient(WorkerServiceStubWrapper workerServiceStubWrapper,
                                AppendResultSynchronizer appendResultSynchronizer) {
        this.workerServiceStubWrapper = workerServiceStubWrapper;
        this.appendResultSynchronizer = appendResultSynchronizer;
    }

    @Override
    public String applyAppenderId(TableIdentifier tableIdentifier, String tableTxnId, String connectionId, LakeWriteInfo lakeWriteInfo) {
        // The response's string value is the appender id bound to this connection, table
        // transaction and write info.
        return workerServiceStubWrapper.getWorkerServiceBlockingStub()
                .applyAppenderId(ApplyAppenderIdRequest.newBuilder()
                        .setConnectionId(connectionId)
                        .setTxnId(tableTxnId)
                        .setTableIdentifier(API2Proto.transformTableIdentifier(tableIdentifier))
                        .setWriteInfo(API2Proto.transformLakeWriteInfo(lakeWriteInfo))
                        .build()).getValue();
    }

    @Override
    public void applyTableChanges(TableIdentifier tableIdentifier, String txnId, List<TableChange> tableChanges) {
        // Ties the changes to a table transaction through txnId.
        workerServiceStubWrapper.getWorkerServiceBlockingStub()
                .applyTableChanges(ApplyTableChangesRequest.newBuilder()
                        .setTableIdentifier(API2Proto.transformTableIdentifier(tableIdentifier))
                        .setTxnId(txnId)
                        .addAllTableChanges(tableChanges.stream().map(API2Proto::transformTableChange).collect(Collectors.toList()))
                        .build());
    }

    @Override
    public void applyTableChanges(TableIdentifier tableIdentifier, List<TableChange> tableChanges) {
        // Same request without a transaction id, so that protobuf field keeps its default value.
        workerServiceStubWrapper.getWorkerServiceBlockingStub()
                .applyTableChanges(ApplyTableChangesRequest.newBuilder()
                        .setTableIdentifier(API2Proto.transformTableIdentifier(tableIdentifier))
                        .addAllTableChanges(tableChanges.stream().map(API2Proto::transformTableChange).collect(Collectors.toList()))
                        .build());
    }

    @Override
    public Future<AppendBlockResult> writeBlock(String connectionId, String appenderId, List<LakeWriteData> data) {
        // Fails on a null appender id before any block is converted.
        Preconditions.checkNotNull(appenderId, "Appender id must not null");
        LakeWriteBlockBatchRequest.Builder requestBuilder = LakeWriteBlockBatchRequest.newBuilder()
                .setConnectionId(connectionId)
                .setAppenderId(appenderId);
        // Blocks and op types are added pairwise in list order, so index i of both repeated fields
        // describes the same entry. For a list [A as APPEND, B as APPEND], the request holds
        // blocks [A, B] and op types [APPEND, APPEND]. A conversion failure is wrapped and nothing
        // is sent.
        try {
            for (int i = 0; i < data.size(); i++) {
                LakeWriteData element = data.get(i);
                requestBuilder.addBlock(API2Proto.transformBlock(element.getBlock()));
                requestBuilder.addLakeWriteDataOpType(API2Proto.transLakeWriteBlockType(element.getLakeWriteBlockType()));
            }
        } catch (Exception e) {
            throw new RuntimeException("Build write block request failed", e);
        }
        // The blocking call returns a process id, not the write result.
        StringValue stringValue = workerServiceStubWrapper.getWorkerServiceBlockingStub().writeLakeBlockBatch(requestBuilder.build());

        CompletableFuture<AppendBlockResult> resultCompletableFuture = new CompletableFuture<>();
        // Registration follows the worker's acceptance of the batch. If the result has already
        // arrived on the stream, the synchronizer parks it and its checker completes this future
        // within about a second. If the stream has closed, this throws LakeServerClosedException
        // and no future is returned.
        appendResultSynchronizer.registerFuture(stringValue.getValue(), resultCompletableFuture);
        return resultCompletableFuture;
    }

    @Override
    public void commitAppender(String appenderId, String checkPointId) {
        workerServiceStubWrapper.getWorkerServiceBlockingStub()
                .commitAppender(CommitAppenderRequest.newBuilder().setAppenderId(appenderId).setTag(String.valueOf(checkPointId)).build());
    }

    @Override
    public Optional<String> getCurrentCheckPointId(TableIdentifier tableIdentifier) {
        GetCheckPointIdRequest currentCheckPointId = workerServiceStubWrapper.getWorkerServiceBlockingStub().getCurrentCheckPointId(TableIdentifierProto.newBuilder()
                .setTableSpace(tableIdentifier.getTableSpaceName())
                .setSchema(tableIdentifier.getSchemaName())
                .setTableName(tableIdentifier.getTableName())
                .build());
        // The response carries an explicit empty flag, checked before the checkpoint id is read,
        // so an absent checkpoint maps to Optional.empty.
        if (currentCheckPointId.getIsEmpty()) {
            return Optional.empty();
        } else {
            return Optional.of(currentCheckPointId.getCheckPointId());
        }
    }

    @Override
    public Map<String, String> getTableProperties(TableIdentifier tableIdentifier) {
        PropertiesProto tableProperties = workerServiceStubWrapper.getWorkerServiceBlockingStub().getTableProperties(TableIdentifierProto.newBuilder()
                .setTableSpace(tableIdentifier.getTableSpaceName())
                .setSchema(tableIdentifier.getSchemaName())
                .setTableName(tableIdentifier.getTableName())
                .build());
        // Returns the protobuf map as received, without copying.
        return tableProperties.getPropertiesMap();
    }

    @Override
    public void rollbackAppender(String appenderId) {
        // The appender id is sent wrapped in a StringValue message, as are the transaction ids
        // below.
        workerServiceStubWrapper.getWorkerServiceBlockingStub().rollbackAppender(StringValue.newBuilder().setValue(appenderId).build());
    }

    @Override
    public void commitTableTxn(String txnId) {
        workerServiceStubWrapper.getWorkerServiceBlockingStub().commitTableTxn(StringValue.newBuilder().setValue(txnId).build());
    }

    @Override
    public String beginTableTxn(String connectionId, TableIdentifier tableIdentifier) {
        StringValue stringValue = workerServiceStubWrapper.getWorkerServiceBlockingStub().beginTableTxn(BeginTableTxnRequest.newBuilder()
                .setConnectionId(connectionId)
                .setTableIdentifier(API2Proto.transformTableIdentifier(tableIdentifier))
                .build());
        // The worker's reply value is returned as the new transaction id.
        return stringValue.getValue();
    }

    @Override
    public void rollbackTableTxn(String txnId) {
        workerServiceStubWrapper.getWorkerServiceBlockingStub().rollbackTableTxn(StringValue.newBuilder().setValue(txnId).build());
    }
}
