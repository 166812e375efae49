/*
 * Serves the cluster storage meta gRPC service: each handler unwraps its request, calls the
 * matching ClusterStorageServer method and sends one response. The block handlers first convert
 * the proto table identity with ProtoUtils. On success a handler calls onNext and then
 * onCompleted; any Throwable is logged and passed to ProtoThrowableUtils.onErrorInner instead, so
 * the observer gets either a result or an error. Import and export carry contexts as bytes: import
 * deserializes one with SunContextEncoderDecoder, and export collects into a fresh
 * DataCollectorExportContext and returns its bytes. Handler and server names differ:
 * addBlockChecksum calls updateBlockChecksum and dropBlockMeta calls removeBlocks.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.proto.cluster.ClusterStorageMetaServiceGrpc;
import com.lorbenex.polars.proto.cluster.StorageInfo;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.tools.Proto2ParameterManager;
import com.lorbenex.polars.sun.DataCollectorExportContext;
import com.lorbenex.polars.sun.SunContextEncoderDecoder;
import com.lorbenex.polars.sun.proto.SunExportRequest;
import com.lorbenex.polars.sun.proto.SunImportRequest;
import com.lorbenex.polars.tools.TableIdentity;

import io.grpc.stub.StreamObserver;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterStorageMetaRpcImpl extends ClusterStorageMetaServiceGrpc.ClusterStorageMetaServiceImplBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterStorageMetaRpcImpl.class);

    /**
     * The only state this class holds; every handler delegates to it.
     */
    private final ClusterStorageServer storageServer;

    public ClusterStorageMetaRpcImpl(ClusterStorageServer storageServer) {
        this.storageServer = storageServer;
    }

    @Override
    public void applyBlockIds(StorageInfo.ApplyBlockIdsArgumentsProto request, StreamObserver<StorageInfo.ApplyBlockIdsResultProto> responseObserver) {
        try {
            TableIdentity tableIdentity = ProtoUtils.covertTableIdentityProto(request.getTableIdentity());
            // The requested count goes to the server unchanged.
            long[] applyBlockIds = this.storageServer.applyBlockIds(tableIdentity, request.getCount());
            StorageInfo.ApplyBlockIdsResultProto.Builder builder = StorageInfo.ApplyBlockIdsResultProto.newBuilder();
            // Copies the ids in order, e.g. a server result of [10, 11, 12] becomes repeated
            // blockIds 10, 11, 12.
            for (int i = 0; i < applyBlockIds.length; i++) {
                builder.addBlockIds(applyBlockIds[i]);
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            // Errors are logged here before being sent to the client, and this pattern repeats in
            // every handler.
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }

    }

    @Override
    public void addBlockChecksum(StorageInfo.AddBlockChecksumArgumentsProto request, StreamObserver<Empty> responseObserver) {
        try {
            TableIdentity tableIdentity = ProtoUtils.covertTableIdentityProto(request.getTableIdentity());
            int blockIdsCount = request.getBlockIdsCount();
            long[] blockIds = new long[blockIdsCount];
            // Rejects mismatched lengths, e.g. 3 ids with 2 checksums, before the server is
            // called, so nothing is updated for that request.
            Preconditions.checkArgument(blockIdsCount == request.getChecksumsCount(), "Block ids length:[%s] but checksum length:[%s]", blockIdsCount, request.getChecksumsCount());
            byte[][] checksums = new byte[blockIdsCount][];
            // Pairs the id at index i with the checksum at index i, so the two repeated fields
            // must be in the same order.
            for (int i = 0; i < blockIdsCount; i++) {
                blockIds[i] = request.getBlockIds(i);
                // toByteArray copies the ByteString into a new array for each checksum.
                checksums[i] = request.getChecksums(i).toByteArray();
            }
            this.storageServer.updateBlockChecksum(tableIdentity, blockIds, checksums);
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void dropBlockMeta(StorageInfo.DropBlockMetaArgumentsProto request, StreamObserver<Empty> responseObserver) {
        try {
            TableIdentity tableIdentity = ProtoUtils.covertTableIdentityProto(request.getTableIdentity());
            // Unboxes the repeated id list into a long array; an empty list gives an empty array,
            // which still goes to the server.
            long[] longs = request.getBlockIdsList().stream().mapToLong(v -> v).toArray();
            this.storageServer.removeBlocks(tableIdentity, longs);
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getBlockChecksums(StorageInfo.GetBlockChecksumsArgumentsProto request, StreamObserver<StorageInfo.GetBlockChecksumsResultProto> responseObserver) {
        try {
            TableIdentity tableIdentity = ProtoUtils.covertTableIdentityProto(request.getTableIdentity());
            Map<Long, byte[]> latestTableChecksums = this.storageServer.getLatestTableChecksums(tableIdentity);
            StorageInfo.GetBlockChecksumsResultProto.Builder builder = StorageInfo.GetBlockChecksumsResultProto.newBuilder();
            // Copies each checksum into a ByteString keyed by block id; an empty server map gives
            // an empty response map.
            latestTableChecksums.forEach((aLong, bytes) -> builder.putBlockChecksums(aLong, ByteString.copyFrom(bytes)));
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }

    }

    @Override
    public void importMetaInfo(SunImportRequest request, StreamObserver<Empty> responseObserver) {
        try {
            // The request bytes are decoded into an ImportContext, and the proto parameters are
            // turned into a parameter manager for the server.
            ImportContext importContext = SunContextEncoderDecoder.deserializeImportContext(request.getData().toByteArray());
            this.storageServer.executeImport(importContext, Proto2ParameterManager.transformParameters(request.getParameters()));
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }

    }

    @Override
    public void exportMetaInfo(SunExportRequest request, StreamObserver<BytesValue> responseObserver) {
        try {
            // A new context named "storage" is made on each call; the server writes into it, and
            // toBytes runs only after the server export returns.
            DataCollectorExportContext storage = DataCollectorExportContext.create("storage");
            this.storageServer.executeExport(storage, Proto2ParameterManager.transformParameters(request.getParameters()));
            responseObserver.onNext(BytesValue.newBuilder().setValue(ByteString.copyFrom(storage.toBytes())).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }
}
