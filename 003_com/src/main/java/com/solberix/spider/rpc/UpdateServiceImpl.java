/*
 * Serves data-update requests over gRPC. Streaming RPCs return a new request observer per call
 * (ETL, increase, decrement, source, full, edit, delete), and that observer consumes the client's
 * stream and writes results. Unary RPCs decode Java-serialized arguments and mostly delegate to a
 * fresh UpdateInProcessConnector, then send one reply. Two static maps keyed by request id are
 * shared by every instance and thread: requestMap holds UpdatingProcess entries for progress
 * queries, and futureMap holds running futures so cancel can interrupt them. specifyRelationLoad
 * registers its future before waiting on it and removes it in a finally block.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.stub.ServerCallStreamObserver;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.base.concurrent.future.Future;
import com.solberix.engine.data.writing.CommitMeta;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.UpdateType;
import com.solberix.spider.client.TableOperateImpl;
import com.solberix.spider.compute.join.relation.JoinCacheRenameManager;
import com.solberix.spider.db.table.sync.loading.commit.CommitResult;
import com.solberix.spider.impl.UpdateInProcessConnector;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.BoolInfo;
import com.solberix.spider.rpc.generated.JoinEntityStruct;
import com.solberix.spider.rpc.generated.LongInfo;
import com.solberix.spider.rpc.generated.SetStringInfo;
import com.solberix.spider.rpc.generated.StringInfo;
import com.solberix.spider.rpc.generated.UpdateProto;
import com.solberix.spider.rpc.generated.UpdateServiceGrpc;
import com.solberix.spider.rpc.generated.VoidInfo;
import com.solberix.spider.rpc.observer.DecrementAndIncreaseUpdateServerObserver;
import com.solberix.spider.rpc.observer.DecrementUpdateServerObserver;
import com.solberix.spider.rpc.observer.ETLUpdateServerObserver;
import com.solberix.spider.rpc.observer.IncreaseUpdateServerObserver;
import com.solberix.spider.rpc.observer.SourceUpdateServerObserver;
import com.solberix.spider.rpc.observer.UpdateDecrementReqObserver;
import com.solberix.spider.rpc.observer.UpdateEditBaseReqObserver;
import com.solberix.spider.rpc.observer.UpdateFullReqObserver;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateServiceImpl extends UpdateServiceGrpc.UpdateServiceImplBase {

    /**
     * Static, so progress entries are visible across service instances. It is filled only through
     * getRequestMap and read by getProcessedRowCount. The ConcurrentHashMap allows observers and
     * unary calls on different threads to touch it together.
     */
    private static final Map<String, UpdatingProcess> requestMap = new ConcurrentHashMap<>();
    /**
     * Holds the future of work in flight, from addReqFuture until removeReqFuture. cancel looks up
     * entries here.
     */
    private static final Map<String, Future<?>> futureMap = new ConcurrentHashMap<>();

    /**
     * Returns the live map rather than a copy, so entries callers put or remove are exactly what
     * getProcessedRowCount sees.
     */
    public static Map<String, UpdatingProcess> getRequestMap() {
        return requestMap;
    }

    public static void removeReqFuture(String reqId) {
        FineLoggerFactory.getLogger().info("update server remove reqId:{}", reqId);
        // Removing an id that is not present does nothing, so a double remove is harmless.
        futureMap.remove(reqId);
    }

    public static void addReqFuture(String reqId, Future<?> future) {
        FineLoggerFactory.getLogger().info("update server add reqId:{}", reqId);
        // put replaces any earlier future under the same id, so if an id is reused only the latest
        // future can be cancelled.
        futureMap.put(reqId, future);
    }


    @Override
    public StreamObserver<UpdateProto.ETLInfo> updateETL(StreamObserver<UpdateProto.ETLResult> responseObserver) {
        // Each call gets its own observer, so per-stream state is never shared between clients.
        // The same pattern holds for the load RPCs below.
        return new ETLUpdateServerObserver(responseObserver);
    }

    @Override
    public StreamObserver<UpdateProto.IncreaseInfo> increaseLoad(StreamObserver<UpdateProto.IncreaseResult> responseObserver) {
        return new IncreaseUpdateServerObserver(responseObserver);
    }

    @Override
    public StreamObserver<UpdateProto.DecrementInfo> decrementLoad(StreamObserver<UpdateProto.DecrementResult> responseObserver) {
        return new DecrementUpdateServerObserver(responseObserver);
    }

    @Override
    public StreamObserver<UpdateProto.SourceInfo> sourceLoad(StreamObserver<UpdateProto.SourceResult> responseObserver) {
        return new SourceUpdateServerObserver(responseObserver);
    }

    @Override
    public StreamObserver<UpdateProto.DecrementAndIncreaseInfo> decrementAndIncreaseLoad(StreamObserver<UpdateProto.DecrementAndIncreaseResult> responseObserver) {
        return new DecrementAndIncreaseUpdateServerObserver(responseObserver);
    }

    @Override
    public void getProcessedRowCount(StringInfo request, StreamObserver<LongInfo> responseObserver) {
        String reqId = request.getData();
        // The fallback is used for ids not in requestMap. Such ids report the processed row count
        // of TableOperateImpl's table-load process instead of failing.
        UpdatingProcess defaultProcess = new UpdatingProcess();
        defaultProcess.setRowCountSupplier(() -> new TableOperateImpl().getTableLoadProcess().getProcessedRowCount());
        // The supplier runs now, so the reply is a snapshot at call time. For example, an id
        // registered in requestMap uses its own supplier, while any other id uses the fallback
        // above.
        long rowCount = requestMap.getOrDefault(reqId, defaultProcess).getRowCountSupplier().get();
        responseObserver.onNext(LongInfo.newBuilder().setData(rowCount).build());
        responseObserver.onCompleted();
    }

    @Override
    public void cancel(StringInfo request, StreamObserver<VoidInfo> responseObserver) {
        String reqId = request.getData();
        Future<?> future = futureMap.get(reqId);
        // An unknown or already-removed id is a no-op, and the empty VoidInfo is still sent, so
        // the client cannot tell whether anything was cancelled. cancel(true) also asks to
        // interrupt the thread running the work.
        if (Objects.nonNull(future)) {
            FineLoggerFactory.getLogger().info("update server cancel :{}", reqId);
            future.cancel(true);
        }
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();
    }

    /**
     * 构建FullService 全量调用服务端代理类
     */
    @Override
    public StreamObserver<UpdateProto.FullReq> full(StreamObserver<UpdateProto.FullResult> responseObserver) {
        // full, source and increase all use UpdateFullReqObserver and differ only in the
        // UpdateType passed. The cast relies on the gRPC runtime supplying a
        // ServerCallStreamObserver.
        return new UpdateFullReqObserver((com.lorbenex.grpc.shaded.io.grpc.stub.ServerCallStreamObserver) responseObserver, UpdateType.FULL);
    }

    @Override
    public StreamObserver<UpdateProto.FullReq> source(StreamObserver<UpdateProto.FullResult> responseObserver) {
        return new UpdateFullReqObserver((com.lorbenex.grpc.shaded.io.grpc.stub.ServerCallStreamObserver) responseObserver, UpdateType.SOURCE);
    }

    @Override
    public StreamObserver<UpdateProto.EditFullReq> editFull(StreamObserver<UpdateProto.EditFullResult> responseObserver) {
        return new UpdateEditBaseReqObserver((com.lorbenex.grpc.shaded.io.grpc.stub.ServerCallStreamObserver) responseObserver);
    }

    @Override
    public StreamObserver<UpdateProto.DeleteReq> delete(StreamObserver<UpdateProto.DeleteResult> responseObserver) {
        // Delete streams use the decrement request observer.
        return new UpdateDecrementReqObserver((ServerCallStreamObserver) responseObserver);
    }

    @Override
    public void getRootPath(VoidInfo request, StreamObserver<StringInfo> responseObserver) {
        String rootPath = new UpdateInProcessConnector().getRootPath();
        responseObserver.onNext(StringInfo.newBuilder().setData(rootPath).build());
        responseObserver.onCompleted();
    }

    @Override
    public StreamObserver<UpdateProto.FullReq> increase(StreamObserver<UpdateProto.FullResult> responseObserver) {
        return new UpdateFullReqObserver((ServerCallStreamObserver) responseObserver, UpdateType.INCREASE);
    }


    @Override
    public void getTotalRowCount(StringInfo request, StreamObserver<LongInfo> responseObserver) {
        // The thrown exception reaches the gRPC runtime, so the call ends with an error status and
        // no reply. The same holds for the other unsupported methods below.
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateRootPath(StringInfo request, StreamObserver<VoidInfo> responseObserver) {
        String newPath = request.getData();
        new UpdateInProcessConnector().updateRootPath(newPath);
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();
    }

    @Override
    public void specifyRelationLoad(UpdateProto.RelationReq request, StreamObserver<UpdateProto.CommitMetaStruct> responseObserver) {
        JoinEntityStruct jonEntity = request.getJonEntity();
        // The join entity arrives as a nested struct whose bytes are Java-serialized. The proto
        // field name jonEntity is kept as generated.
        JoinEntity joinEntity = (JoinEntity) SerializeUtils.javaDeserialize(jonEntity.getData().toByteArray());
        Map<String, String> dummyMap = request.getDummyMapMap();
        // Repeated fields are copied into HashSets, so duplicate table names collapse to one
        // entry.
        Set<String> modifyTables = new HashSet<>(request.getModifyTablesList());
        Set<String> modifyIfDummyTables = new HashSet<>(request.getModifyIfDummyTablesList());
        String reqId = request.getReqId();
        Future<CommitMeta> future;
        try {
            future = new UpdateInProcessConnector().specifyRelationLoad(joinEntity, dummyMap, modifyTables, modifyIfDummyTables, "");
            // The future is registered before blocking, so a concurrent cancel with the same reqId
            // can find and interrupt it while getUntilEnd is waiting.
            addReqFuture(reqId, future);
            // getUntilEnd blocks this call until the load ends. The resulting CommitMeta is
            // Java-serialized into the reply in the same form that commit, finallyCommit,
            // isTableDataUpdate and rollbackCommit accept.
            CommitMeta commitMeta = future.getUntilEnd();
            responseObserver.onNext(UpdateProto.CommitMetaStruct.newBuilder().setData(SerializeUtils.javaSerializeToByteString(commitMeta)).build());
            responseObserver.onCompleted();
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e, "specifyRelationLoad error");
            RPCExceptionUtils.onError(responseObserver, e);
        } finally {
            // Runs on success, failure or cancellation, so futureMap does not keep finished work.
            // If the future was never added, the remove is a no-op.
            removeReqFuture(reqId);
        }


    }

    @Override
    public void checkTableJoinTypeOne(UpdateProto.CheckJoinTypeOneReq request, StreamObserver<BoolInfo> responseObserver) {
        throw new UnsupportedOperationException("checkTableJoinTypeOne method un support grpc");
    }

    @Override
    public void deleteTable(StringInfo request, StreamObserver<VoidInfo> responseObserver) {
        String tableName = request.getData();
        new UpdateInProcessConnector().deleteTable(tableName);
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();

    }

    @Override
    public void isTableFileExist(StringInfo request, StreamObserver<BoolInfo> responseObserver) {
        String tableName = request.getData();
        boolean exist = new UpdateInProcessConnector().isTableFileExist(tableName);
        responseObserver.onNext(BoolInfo.newBuilder().setData(exist).build());
        responseObserver.onCompleted();
    }

    @Override
    public void getColumnNames(StringInfo request, StreamObserver<UpdateProto.GetColumnNamesResult> responseObserver) {
        throw new UnsupportedOperationException("getColumnNames method unsupport grpc");
    }

    @Override
    public void deleteRelationDBFilesIfNotExist(SetStringInfo request, StreamObserver<VoidInfo> responseObserver) {
        Set<String> existRelationPrimaryTableNames = (Set<String>) SerializeUtils.javaDeserialize(request.getData().toByteArray());
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();
    }

    @Override
    public void deleteRelation(StringInfo request, StreamObserver<VoidInfo> responseObserver) {
        String leftTableName = request.getData();
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();

    }

    @Override
    public void getAllTableName(VoidInfo request, StreamObserver<UpdateProto.GetAllTableNameResult> responseObserver) {
        List<String> allTableName = new UpdateInProcessConnector().getAllTableName();
        // The names are copied into an ArrayList before Java serialization, so the payload is
        // always a java.util.ArrayList whatever List type the connector returns.
        responseObserver.onNext(UpdateProto.GetAllTableNameResult.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(new ArrayList<>(allTableName)))).build());
        responseObserver.onCompleted();

    }

    @Override
    public void renameRelation(StringInfo request, StreamObserver<VoidInfo> responseObserver) {
        String leftTableName = request.getData();
        // Rename goes straight to JoinCacheRenameManager rather than through the connector.
        JoinCacheRenameManager.INSTANCE.rename(leftTableName);
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();
    }

    @Override
    public void commit(UpdateProto.CommitMetaStruct request, StreamObserver<UpdateProto.CommitResultStruct> responseObserver) {
        // The ByteString is passed to javaDeserialize as is. The CommitMeta is expected to be one
        // produced earlier, such as the reply of specifyRelationLoad.
        CommitMeta commitMeta = (CommitMeta) SerializeUtils.javaDeserialize(request.getData());
        CommitResult cs = new UpdateInProcessConnector().commit(commitMeta);
        // The CommitResult goes back Java-serialized, matching how the CommitMeta arrived.
        UpdateProto.CommitResultStruct build = UpdateProto.CommitResultStruct.newBuilder().setData(SerializeUtils.javaSerializeToByteString(cs)).build();
        responseObserver.onNext(build);
        responseObserver.onCompleted();
    }

    @Override
    public void getTableModifyTime(StringInfo request, StreamObserver<LongInfo> responseObserver) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void checkRelationUsable(JoinEntityStruct request, StreamObserver<BoolInfo> responseObserver) {
        JoinEntity joinEntity = (JoinEntity) SerializeUtils.javaDeserialize(request.getData().toByteArray());
        boolean usable = new UpdateInProcessConnector().checkRelationUsable(joinEntity);
        responseObserver.onNext(BoolInfo.newBuilder().setData(usable).build());
        responseObserver.onCompleted();
    }

    @Override
    public void finallyCommit(UpdateProto.CommitMetaStruct request, StreamObserver<VoidInfo> responseObserver) {
        // The same CommitMeta decoding as commit. The reply is sent only after finallyCommit
        // returns, and an exception there fails the call instead.
        CommitMeta commitMeta = (CommitMeta) SerializeUtils.javaDeserialize(request.getData());
        new UpdateInProcessConnector().finallyCommit(commitMeta);
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();
    }

    @Override
    public void isTableDataUpdate(UpdateProto.CommitMetaStruct request, StreamObserver<BoolInfo> responseObserver) {
        CommitMeta commitMeta = (CommitMeta) SerializeUtils.javaDeserialize(request.getData());
        // Reports whether the commit described by this CommitMeta changed table data.
        boolean tableDataUpdate = new UpdateInProcessConnector().isTableDataUpdate(commitMeta);
        responseObserver.onNext(BoolInfo.newBuilder().setData(tableDataUpdate).build());
        responseObserver.onCompleted();
    }

    @Override
    public void rollbackCommit(UpdateProto.CommitMetaStruct request, StreamObserver<VoidInfo> responseObserver) {
        CommitMeta commitMeta = (CommitMeta) SerializeUtils.javaDeserialize(request.getData());
        // Rollback takes the same serialized CommitMeta as commit and finallyCommit.
        new UpdateInProcessConnector().rollbackCommit(commitMeta);
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();
    }

    @Override
    public void getRelationUpdateTime(JoinEntityStruct request, StreamObserver<LongInfo> responseObserver) {
        JoinEntity joinEntity = (JoinEntity) SerializeUtils.javaDeserialize(request.getData().toByteArray());
        // The join entity is decoded the same way as in checkRelationUsable.
        long relationUpdateTime = new UpdateInProcessConnector().getRelationUpdateTime(joinEntity);
        responseObserver.onNext(LongInfo.newBuilder().setData(relationUpdateTime).build());
        responseObserver.onCompleted();
    }

    @Override
    public void restartSpark(VoidInfo request, StreamObserver<VoidInfo> responseObserver) {
        // The empty reply is sent only after restartSpark returns, so the client can treat it as
        // completion.
        new UpdateInProcessConnector().restartSpark();
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();
    }
}
