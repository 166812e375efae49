/*
 * Talks to the cluster storage meta service over a blocking gRPC stub, with every block request
 * tied to the one table identity fixed at construction. Each method builds a request proto,
 * converting the table identity through ProtoUtils, makes one synchronous call and turns the reply
 * into plain Java arrays or maps. Block ids are applied for first; checksums are then recorded
 * against them, read back or dropped. The export and import calls send only the parameter map and
 * not the table identity. Only the checksum update and the block drop rethrow
 * StatusRuntimeException through ProtoThrowableUtils.captureException; the other calls let it pass
 * unchanged.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.proto.cluster.ClusterStorageMetaServiceGrpc;
import com.lorbenex.polars.proto.cluster.StorageInfo;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.sun.tools.ParameterManagert2Proto;
import com.lorbenex.polars.sun.proto.SunExportRequest;
import com.lorbenex.polars.sun.proto.SunImportRequest;
import com.lorbenex.polars.tools.TableIdentity;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrpcClusterStorageMetaClient implements ClusterStorageMetaClient {
    private final static Logger LOGGER= LoggerFactory.getLogger(GrpcClusterStorageMetaClient.class);
    
    /**
     * A blocking stub, so each method waits on the calling thread for the server's reply.
     */
    private final ClusterStorageMetaServiceGrpc.ClusterStorageMetaServiceBlockingStub stub;
    private final TableIdentity tableIdentity;
    private final Empty empty= Empty.newBuilder().build();

    public GrpcClusterStorageMetaClient(TableIdentity tableIdentity, ClusterStorageMetaServiceGrpc.ClusterStorageMetaServiceBlockingStub stub) {
        this.stub = stub;
        this.tableIdentity = tableIdentity;
    }
    
    public static GrpcClusterStorageMetaClient create(TableIdentity tableIdentity, ClusterStorageMetaServiceGrpc.ClusterStorageMetaServiceBlockingStub stub) {
        return new GrpcClusterStorageMetaClient(tableIdentity, stub);
    }

    /**
     * Builds a new blocking stub over the given channel. This class keeps no reference to the
     * channel and never shuts it down, so the caller owns its lifecycle.
     */
    public static GrpcClusterStorageMetaClient create(TableIdentity tableIdentity, ManagedChannel channel) {
        ClusterStorageMetaServiceGrpc.ClusterStorageMetaServiceBlockingStub metaStub= ClusterStorageMetaServiceGrpc.newBlockingStub(channel);
        return create(tableIdentity, metaStub);
    }

    @Override
    public long[] applyBlockIds(int count) {
        StorageInfo.ApplyBlockIdsResultProto applyBlockIdsResultProto = stub.applyBlockIds(StorageInfo.ApplyBlockIdsArgumentsProto.newBuilder().setTableIdentity(ProtoUtils.covertTableIdentity(tableIdentity)).setCount(count).build());
        // Unboxes the repeated id list into a long array, keeping the order of the reply.
        return applyBlockIdsResultProto.getBlockIdsList().stream().mapToLong(value -> value).toArray();
    }

    @Override
    public void updateBlockChecksum(long[] blockId, byte[][]checksum) {
        // The two arrays are parallel: checksum[i] belongs to blockId[i], and the loop below adds
        // them pair by pair to keep that pairing in the request. For example, ids {7, 8} with one
        // checksum fail here before any call is made.
        Preconditions.checkArgument(blockId.length == checksum.length, "block size:[%s] but checksum:[%s]", blockId.length, checksum.length);
        StorageInfo.AddBlockChecksumArgumentsProto.Builder builder = StorageInfo.AddBlockChecksumArgumentsProto.newBuilder().setTableIdentity(ProtoUtils.covertTableIdentity(tableIdentity));
        for (int i=0;i<blockId.length;i++){
            builder.addBlockIds(blockId[i]);
            // copyFrom takes a snapshot of the bytes, so later changes to the caller's array do
            // not alter the request.
            builder.addChecksums(ByteString.copyFrom(checksum[i]));
        }
        try {
            stub.addBlockChecksum(builder.build());
        }catch (StatusRuntimeException e){
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public void dropBlock(Set<Long> blockId) {
        try {
            stub.dropBlockMeta(StorageInfo.DropBlockMetaArgumentsProto.newBuilder().setTableIdentity(ProtoUtils.covertTableIdentity(tableIdentity)).addAllBlockIds(blockId).build());
        }catch (StatusRuntimeException e){
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public Map<Long, byte[]> getBlockChecksum() {
        StorageInfo.GetBlockChecksumsResultProto blockChecksums = stub.getBlockChecksums(StorageInfo.GetBlockChecksumsArgumentsProto.newBuilder().setTableIdentity(ProtoUtils.covertTableIdentity(tableIdentity)).build());
        Map<Long,byte[]>r=new HashMap<>();
        // Copies each ByteString into a new byte array inside a new HashMap, so the caller can
        // change the result freely.
        blockChecksums.getBlockChecksumsMap().forEach((aLong, bytes) -> {
            r.put(aLong,bytes.toByteArray());
        });
        return r;
    }

    @Override
    public byte[] exportMetaInfo(Map<String,Object>tableInfos) {
        // The table information map is converted into the service's parameter message, and the
        // reply's bytes come back as a new array.
        return stub.exportMetaInfo(SunExportRequest.newBuilder().setParameters(ParameterManagert2Proto.map2SunParameter(tableInfos)).build()).getValue().toByteArray();
    }

    @Override
    public void importMetaInfo(byte[] data,Map<String,Object>tableInfos) {
        stub.importMetaInfo(SunImportRequest.newBuilder().setData(ByteString.copyFrom(data)).setParameters(ParameterManagert2Proto.map2SunParameter(tableInfos)).build());
    }
}
