/*
 * Client side of the UpdateConnector contract: it sends table loads, ETL runs, relation loads,
 * commits and metadata queries to a remote update service over gRPC. Simple queries call the
 * blocking stub, carry complex values as Java-serialized bytes, and turn a StatusRuntimeException
 * into the exception that RPCExceptionUtils.handle returns. Bulk operations run inside
 * FutureFactory.supplyAsync. Each opens a stream, sends one OPEN header, then waits while an
 * observer that shares a latch, a semaphore and result and error references carries the rest of
 * the exchange. A request id made before the async work starts ties together the streamed request,
 * the cancel callback and the row-count polling of the same operation.
 */
package com.solberix.spider.impl;

import com.lorbenex.grpc.shaded.com.google.common.util.concurrent.Uninterruptibles;
import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.Status;
import com.lorbenex.grpc.shaded.io.grpc.StatusRuntimeException;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.etl.ETLInfo;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.base.tuple.Pair;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientConfigUtils;
import com.solberix.config.ClientPropertyKey;
import com.solberix.constant.Type;
import com.solberix.engine.data.transfer.TableSavedInfo;
import com.solberix.engine.data.writing.CommitMeta;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.UpdateConnector;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.table.sync.loading.commit.CommitResult;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.etl.common.RowStream;
import com.solberix.spider.exception.RPCWrapException;
import com.solberix.spider.impl.bean.RPCResult;
import com.solberix.spider.impl.bean.RPCSourceEntity;
import com.solberix.spider.impl.etl.DefaultETLInfo;
import com.solberix.spider.impl.helper.ETLSourceHelper;
import com.solberix.spider.impl.helper.RowStreamHelper;
import com.solberix.spider.impl.observer.UpdateClientObserver;
import com.solberix.spider.impl.observer.UpdateDecrementStreamObserver;
import com.solberix.spider.impl.observer.UpdateEditBaseStreamObserver;
import com.solberix.spider.impl.observer.UpdateFullStreamObserver;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.DataState;
import com.solberix.spider.rpc.generated.JoinEntityStruct;
import com.solberix.spider.rpc.generated.StringInfo;
import com.solberix.spider.rpc.generated.UpdateProto;
import com.solberix.spider.rpc.generated.UpdateServiceGrpc;
import com.solberix.spider.rpc.generated.VoidInfo;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Takes both stubs through the superclass constructor: the blocking stub serves one-shot calls and
 * cancel, while the streaming methods below call the asynchronous stub type given as the second
 * generic argument.
 */
public class UpdateRPCConnector extends AbstractStreamRPCConnector<
        UpdateServiceGrpc.UpdateServiceBlockingStub,
        UpdateServiceGrpc.UpdateServiceStub> implements UpdateConnector {


    /**
     * The second parameter is of the asynchronous UpdateServiceStub type despite its name, and it
     * is passed on as the superclass's stream stub argument.
     */
    public UpdateRPCConnector(UpdateServiceGrpc.UpdateServiceBlockingStub updateServiceBlockingStub,
                              UpdateServiceGrpc.UpdateServiceStub joinBlockingStub) {
        super(updateServiceBlockingStub, joinBlockingStub);
    }

    /**
     * Asks the server to stop the operation registered under reqId; used as the cancel callback of
     * every future built here. A gRPC failure is rethrown after conversion, so reaching the return
     * means the server accepted the cancel call.
     */
    protected boolean cancel(String reqId) {
        try {
            FineLoggerFactory.getLogger().info("update client cancel :{}", reqId);
            blockingStub.cancel(StringInfo.newBuilder().setData(reqId).build());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
        return true;
    }

    /**
     * Sends one request on a stream and blocks until the observer counts the latch down, then
     * either throws the error the shared RPCResult holds or returns its result. The function
     * argument picks the stub method, e.g. streamStub::updateETL, so one helper serves any
     * single-request streaming call. resultFunction is given to the observer to map the response
     * into T.
     */
    @NotNull
    protected <T, ReqT, Res> T requestWithConnectionHolder(ReqT req,
                                                           Res res,
                                                           Function<Res, T> resultFunction,
                                                           Function<UpdateClientObserver<T, ReqT, Res>, StreamObserver<ReqT>> function) {
        // Count of one: a single countDown, made by the observer it is handed to, releases the
        // waiting thread.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        RPCResult<T> rpcResult = new RPCResult<>();
        // rpcResult is shared with the observer, so whatever error or value it records becomes
        // visible here after the latch opens.
        UpdateClientObserver<T, ReqT, Res> observer = new UpdateClientObserver(countDownLatch, rpcResult, resultFunction);
        // Opening the call through the caller-supplied stub method yields the request side of the
        // stream and registers the observer for responses.
        StreamObserver<ReqT> reqStreamObserver = function.apply(observer);
        try {
            reqStreamObserver.onNext(req);
            // Waits without reacting to interrupts, so an interrupt can't end the wait before the
            // observer has finished.
            Uninterruptibles.awaitUninterruptibly(countDownLatch);
        } catch (Throwable throwable) {
            FineLoggerFactory.getLogger().error(throwable, "requestWithConnectionHolder error");
            // A local failure while sending or waiting is logged and handed with the request
            // stream to RPCExceptionUtils.onError; control then falls through to the same result
            // check as a normal finish.
            RPCExceptionUtils.onError(reqStreamObserver, throwable);
        }
        // A recorded throwable takes priority over any result and is wrapped in RPCWrapException.
        if (Objects.nonNull(rpcResult.getThrowable())) {
            throw new RPCWrapException(rpcResult.getThrowable());
        }
        return rpcResult.getResult();
    }

    /**
     * Runs the ETL asynchronously and returns a cancellable future of the saved-table info.
     * Sources that ETLSourceHelper classes as spider sources go in one serialized message; all
     * others take the row-streaming path in baseEdit.
     */
    @Override
    public Future<TableSavedInfo> etl(ETLInfo etlInfo) {
        // Created outside the lambda so that the request and the cancel callback carry the same
        // id.
        final String reqId = UUIDUtil.generate();
        return FutureFactory.supplyAsync(() -> {
            // For a spider source the server can read the data itself, so only the serialized
            // ETLInfo is sent and the answer is deserialized back into a TableSavedInfo.
            if (ETLSourceHelper.isSpiderSource(etlInfo.getBasicTableCriteria())) {
                FineLoggerFactory.getLogger().info("[UpdateDispatcherConnectorImpl] etl {} reqId {}", etlInfo.getTableName(), reqId);
                UpdateProto.ETLInfo request = UpdateProto.ETLInfo.newBuilder()
                        .setData(ByteString.copyFrom(SerializeUtils.javaSerialize(etlInfo)))
                        .setReqId(reqId)
                        .build();
                // The ETLResult instance built here only fills the res parameter; the response
                // mapping comes from the lambda.
                return requestWithConnectionHolder(request, UpdateProto.ETLResult.newBuilder().build(),
                        response -> {
                            return (TableSavedInfo) SerializeUtils.javaDeserialize(response.getData().toByteArray());
                        }, out -> {
                            return streamStub.updateETL(out);
                        });
            } else {
                // For any other source the rows have to come from this side, so they are streamed
                // through baseEdit.
                return baseEdit(etlInfo, reqId);
            }
        }, () -> {
            // Cancellation forwards the shared reqId to the server through cancel.
            return cancel(reqId);
        }, false);
    }

    /**
     * Streams the rows of a non-spider source to the server for editing. The ETLInfo sent to the
     * server swaps the criteria's entity for an RPCSourceEntity with the same fields, alias and
     * entity type, while the rows themselves are read locally from the original criteria.
     */
    protected TableSavedInfo baseEdit(ETLInfo etlInfo, String reqId) {
        BaseCriteria baseCriteria = etlInfo.getBasicTableCriteria();
        // Every other criteria setting is copied by the builder; only the entity is replaced.
        BaseCriteria useCriteria = new BaseCriteriaBuilder(baseCriteria).setEntity(new RPCSourceEntity(baseCriteria.getEntity().getFields(), baseCriteria.getEntity().getAlias(), baseCriteria.getEntity().getEntityType())).build();
        ETLInfo useETLInfo = new DefaultETLInfo(useCriteria, etlInfo.getETLOperators(), etlInfo.getTableName(), etlInfo.isPreview());
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<TableSavedInfo> res = new AtomicReference();
        // Built from the original criteria, not useCriteria, because the local side still reads
        // from the real source.
        RowStream stream = RowStreamHelper.createRowStream(baseCriteria);
        // One permit taken at once leaves zero, so the observer can't acquire it until the release
        // after the OPEN header below.
        Semaphore semaphore = new Semaphore(1);
        semaphore.acquireUninterruptibly();
        AtomicReference<Throwable> throwable = new AtomicReference();
        // The observer shares the row stream, the result slot, the latch, the semaphore and the
        // error slot with this thread.
        UpdateEditBaseStreamObserver observer = new UpdateEditBaseStreamObserver(stream, res, countDownLatch, semaphore, throwable);
        StreamObserver<UpdateProto.EditFullReq> reqObserver = streamStub.editFull(observer);
        try {
            FineLoggerFactory.getLogger().info("editBase start");
            UpdateProto.EditFullReq editFullReq = UpdateProto.EditFullReq.newBuilder()
                    .setState(DataState.OPEN)
                    .setEtlInfo(ByteString.copyFrom(SerializeUtils.javaSerialize(useETLInfo)))
                    .setReqId(reqId)
                    .build();
            // The OPEN header must go first: it carries the serialized ETLInfo and reqId the
            // server needs before any rows.
            reqObserver.onNext(editFullReq);
            // Releasing only now guarantees that any acquire by the observer succeeds only after
            // the header has been written.
            semaphore.release();
            // Returns once the observer counts the latch down.
            Uninterruptibles.awaitUninterruptibly(countDownLatch);
            FineLoggerFactory.getLogger().info("editBase end");
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e, "editBase error");
            // compareAndSet keeps the first error: if the observer already stored one, this local
            // exception doesn't replace it.
            throwable.compareAndSet(null, e);
            // Cancelling the request stream with CANCELLED ends the call on the server too.
            reqObserver.onError(Status.CANCELLED.asException());
        }
        // Either side's error surfaces here, wrapped in RPCWrapException.
        if (throwable.get() != null) {
            throw new RPCWrapException(throwable.get());
        }
        // The value the observer stored in res.
        return res.get();
    }

    /**
     * Full load into the cache database named by ExecuteContext.getCacheDBName().
     */
    @Override
    public Pair<Future<LoadResultInfo>, UpdatingProcess> full(RowIterator rowStream, TableTypeInfo info, String tableName, int modelId) {
        return full(rowStream, info, ExecuteContext.getCacheDBName(), tableName, modelId);
    }

    /**
     * Returns a pair: a cancellable future of the load result and an UpdatingProcess the caller
     * can poll while rows are still streaming. The load itself runs in supplyAsync with the same
     * header, semaphore and latch handshake as baseEdit.
     */
    private Pair<Future<LoadResultInfo>, UpdatingProcess> full(RowIterator iterator, TableTypeInfo tableTypeInfo, String dbName,
                                                               String tableName, int modelId) {
        String reqId = UUIDUtil.generate();
        final UpdatingProcess updatingProcess = new UpdatingProcess();
        // Every row-count query is a separate blocking RPC keyed by the same reqId as the load, so
        // it reports the server's progress for this load only.
        updatingProcess.setRowCountSupplier(() -> blockingStub.getProcessedRowCount(StringInfo.newBuilder().setData(reqId).build()).getData());
        return new Pair<>(FutureFactory.supplyAsync(() -> {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            AtomicReference<LoadResultInfo> res = new AtomicReference<>();
            // Table type, db name, table name and reqId travel Java-serialized; modelId goes into
            // the size field. Here reqId is a serialized ByteString, while cancel and the
            // row-count query send it as plain text.
            UpdateProto.FullReq fullReq = UpdateProto.FullReq.newBuilder()
                    .setState(DataState.OPEN)
                    .setInfo(ByteString.copyFrom(SerializeUtils.javaSerialize(tableTypeInfo)))
                    .setDbName(ByteString.copyFrom(SerializeUtils.javaSerialize(dbName)))
                    .setTableName(ByteString.copyFrom(SerializeUtils.javaSerialize(tableName)))
                    .setReqId(ByteString.copyFrom(SerializeUtils.javaSerialize(reqId)))
                    .setSize(modelId)
                    .build();
            AtomicReference<Throwable> throwable = new AtomicReference<>();
            // Zero permits after the acquire, so the observer waits for the release that follows
            // the header.
            Semaphore semaphore = new Semaphore(1);
            semaphore.acquireUninterruptibly();
            // UpdateFullStreamObserver is given the caller's iterator as the row source for this
            // stream.
            UpdateFullStreamObserver observer = new UpdateFullStreamObserver(iterator, res, countDownLatch, semaphore, throwable);
            StreamObserver<UpdateProto.FullReq> reqObserver = streamStub.full(observer);
            try {
                FineLoggerFactory.getLogger().info("full start");
                // Header first, then release: the semaphore order keeps rows from going ahead of
                // the table description.
                reqObserver.onNext(fullReq);
                semaphore.release();
                Uninterruptibles.awaitUninterruptibly(countDownLatch);
                FineLoggerFactory.getLogger().info("full end");
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e, "full error");
                // Only the first error is kept, whichever thread records it.
                throwable.compareAndSet(null, e);
                reqObserver.onError(Status.CANCELLED.asException());
            }
            if (throwable.get() != null) {
                throw new RPCWrapException(throwable.get());
            }
            // The result stored by the observer; reached only when no error was recorded.
            return res.get();
        }, () -> cancel(reqId)), updatingProcess);
    }

    /**
     * Same flow as full, with two differences: the database name comes from the caller, and the
     * stream is opened with the source RPC rather than full.
     */
    @Override
    public Pair<Future<LoadResultInfo>, UpdatingProcess> source(RowIterator iterator, TableTypeInfo tableTypeInfo, String dbName
            , String tableName, int modelId) {
        String reqId = UUIDUtil.generate();
        final UpdatingProcess updatingProcess = new UpdatingProcess();
        updatingProcess.setRowCountSupplier(() -> blockingStub.getProcessedRowCount(StringInfo.newBuilder().setData(reqId).build()).getData());
        return new Pair<>(FutureFactory.supplyAsync(() -> {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            AtomicReference<LoadResultInfo> res = new AtomicReference<>();
            UpdateProto.FullReq fullReq = UpdateProto.FullReq.newBuilder()
                    .setState(DataState.OPEN)
                    .setInfo(ByteString.copyFrom(SerializeUtils.javaSerialize(tableTypeInfo)))
                    .setDbName(ByteString.copyFrom(SerializeUtils.javaSerialize(dbName)))
                    .setTableName(ByteString.copyFrom(SerializeUtils.javaSerialize(tableName)))
                    .setReqId(ByteString.copyFrom(SerializeUtils.javaSerialize(reqId)))
                    .setSize(modelId)
                    .build();
            AtomicReference<Throwable> throwable = new AtomicReference<>();
            Semaphore semaphore = new Semaphore(1);
            semaphore.acquireUninterruptibly();
            UpdateFullStreamObserver observer = new UpdateFullStreamObserver(iterator, res, countDownLatch, semaphore, throwable);
            // Same header and handshake as full, on the server's source endpoint.
            StreamObserver<UpdateProto.FullReq> reqObserver = streamStub.source(observer);
            try {
                FineLoggerFactory.getLogger().info("full start");
                reqObserver.onNext(fullReq);
                semaphore.release();
                Uninterruptibles.awaitUninterruptibly(countDownLatch);
                FineLoggerFactory.getLogger().info("full end");
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e, "full error");
                throwable.compareAndSet(null, e);
                reqObserver.onError(Status.CANCELLED.asException());
            }
            if (throwable.get() != null) {
                throw new RPCWrapException(throwable.get());
            }
            return res.get();
        }, () -> cancel(reqId)), updatingProcess);
    }




    /**
     * Streams the rows to delete from decrementIterator and returns a cancellable future of the
     * load result; unlike full and increase it gives no UpdatingProcess.
     */
    @Override
    public Future<LoadResultInfo> decrement(RowIterator decrementIterator, List<String> decrementColumns,
                                            Type[] decrementTypes, IncreaseLoadOptions decrementLoadOptions) {
        String reqId = UUIDUtil.generate();
        return FutureFactory.supplyAsync(() -> {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            AtomicReference<LoadResultInfo> res = new AtomicReference<>();
            // Column names are copied into an ArrayList, a Serializable type, so the payload
            // doesn't depend on the caller's List implementation. Types, table name and reqId are
            // serialized; the id from the options is sent as is.
            UpdateProto.DeleteReq fullReq = UpdateProto.DeleteReq.newBuilder()
                    .setState(DataState.OPEN)
                    .setColumnNames(ByteString.copyFrom(
                            SerializeUtils.javaSerialize((ArrayList<String>) (new ArrayList(decrementColumns)))))
                    .setTypes(ByteString.copyFrom(SerializeUtils.javaSerialize(decrementTypes)))
                    .setTableName(ByteString.copyFrom(SerializeUtils.javaSerialize(decrementLoadOptions.getTableName())))
                    .setId(decrementLoadOptions.getId())
                    .setReqId(ByteString.copyFrom(SerializeUtils.javaSerialize(reqId)))
                    .build();
            AtomicReference<Throwable> throwable = new AtomicReference<>();
            Semaphore semaphore = new Semaphore(1);
            semaphore.acquireUninterruptibly();
            // UpdateDecrementStreamObserver takes decrementIterator and shares the same latch,
            // semaphore, result and error slots as the other loads.
            UpdateDecrementStreamObserver observer = new UpdateDecrementStreamObserver(decrementIterator, res, countDownLatch, semaphore, throwable);
            // Opens the delete stream; the OPEN header and release below follow the same order as
            // in full.
            StreamObserver<UpdateProto.DeleteReq> reqObserver = streamStub.delete(observer);
            try {
                FineLoggerFactory.getLogger().info("decrement start");
                reqObserver.onNext(fullReq);
                semaphore.release();
                Uninterruptibles.awaitUninterruptibly(countDownLatch);
                FineLoggerFactory.getLogger().info("decrement end");
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e, "decrement error");
                throwable.compareAndSet(null, e);
                reqObserver.onError(Status.CANCELLED.asException());
            }
            if (throwable.get() != null) {
                throw new RPCWrapException(throwable.get());
            }
            return res.get();
        }, () -> cancel(reqId));
    }

    @Override
    public Future<LoadResultInfo> decrementAndIncrease(RowIterator decrementIterator, List<String> decrementColumns,
                                                       Type[] decrementTypes, IncreaseLoadOptions decrementLoadOptions,
                                                       RowIterator incrementIterator, IncreaseLoadOptions incrementLoadOptions,
                                                       int modelId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Appends rows to an existing table in the cache database. The table name, deleted flag and id
     * come from increaseLoadOptions, and progress can be polled through the returned
     * UpdatingProcess.
     */
    @Override
    public Pair<Future<LoadResultInfo>, UpdatingProcess> increase(RowIterator rowIterator, TableTypeInfo tableTypeInfo,
                                                                  IncreaseLoadOptions increaseLoadOptions, int modelId) {
        String reqId = UUIDUtil.generate();
        final UpdatingProcess updatingProcess = new UpdatingProcess();
        updatingProcess.setRowCountSupplier(() -> blockingStub.getProcessedRowCount(StringInfo.newBuilder().setData(reqId).build()).getData());
        return new Pair<>(FutureFactory.supplyAsync(() -> {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            AtomicReference<LoadResultInfo> res = new AtomicReference<>();
            // Same header fields as full plus the deleted flag and the id; the database is always
            // the cache database from ExecuteContext.
            UpdateProto.FullReq fullReq = UpdateProto.FullReq.newBuilder()
                    .setState(DataState.OPEN)
                    .setInfo(ByteString.copyFrom(SerializeUtils.javaSerialize(tableTypeInfo)))
                    .setTableName(ByteString.copyFrom(SerializeUtils.javaSerialize(increaseLoadOptions.getTableName())))
                    .setDeleted(increaseLoadOptions.isDeleted())
                    .setDbName(ByteString.copyFrom(SerializeUtils.javaSerialize(ExecuteContext.getCacheDBName())))
                    .setId(increaseLoadOptions.getId())
                    .setReqId(ByteString.copyFrom(SerializeUtils.javaSerialize(reqId)))
                    .setSize(modelId)
                    .build();
            AtomicReference<Throwable> throwable = new AtomicReference<>();
            Semaphore semaphore = new Semaphore(1);
            semaphore.acquireUninterruptibly();
            UpdateFullStreamObserver observer = new UpdateFullStreamObserver(rowIterator, res, countDownLatch, semaphore, throwable);
            // Opens the increase stream with UpdateFullStreamObserver, then the same header,
            // release and wait order as full.
            StreamObserver<UpdateProto.FullReq> reqObserver = streamStub.increase(observer);
            try {
                FineLoggerFactory.getLogger().info("increase start");
                reqObserver.onNext(fullReq);
                semaphore.release();
                Uninterruptibles.awaitUninterruptibly(countDownLatch);
                FineLoggerFactory.getLogger().info("increase end");
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e, "increase error");
                throwable.compareAndSet(null, e);
                reqObserver.onError(Status.CANCELLED.asException());
            }
            if (throwable.get() != null) {
                throw new RPCWrapException(throwable.get());
            }
            return res.get();
        }, () -> cancel(reqId)), updatingProcess);
    }


    /**
     * @param joinEntity          关联关系
     * @param dummyMap            虚拟表类型
     * @param modifyTables        正常更新的表
     * @param modifyIfDummyTables 虚拟表才更新表
     */
    @Override
    public Future<CommitMeta> specifyRelationLoad(JoinEntity joinEntity, Map<String, String> dummyMap,
                                                  Set<String> modifyTables, Set<String> modifyIfDummyTables
            , String nodeId) {
        // The request is built on the calling thread before the async step, so serialization of
        // joinEntity happens at call time.
        String rpcReqId = UUIDUtil.generate();
        JoinEntityStruct struct = JoinEntityStruct.newBuilder()
                .setData(ByteString.copyFrom(SerializeUtils.javaSerialize(joinEntity)))
                .build();
        // Dummy-table types and both table sets go into the message as plain protobuf collections;
        // only the join entity is Java-serialized.
        UpdateProto.RelationReq relationReq = UpdateProto.RelationReq.newBuilder()
                .putAllDummyMap(dummyMap)
                .setJonEntity(struct)
                .addAllModifyTables(modifyTables)
                .addAllModifyIfDummyTables(modifyIfDummyTables)
                .setReqId(rpcReqId)
                .build();
        // The blocking call runs inside the future, and the cancel callback can stop it through
        // the same rpcReqId.
        return FutureFactory.supplyAsync(() -> {
            try {
                UpdateProto.CommitMetaStruct commitMetaStruct = blockingStub.specifyRelationLoad(relationReq);
                return (CommitMeta) SerializeUtils.javaDeserialize(commitMetaStruct.getData().toByteArray());
            } catch (StatusRuntimeException e) {
                throw RPCExceptionUtils.handle(e);
            }
        }, () -> {
            return cancel(rpcReqId);
        }, false);
    }

    /**
     * Sends only the table name and returns the server's row count.
     */
    @Override
    public long getTotalRowCount(String tableName, String schema) {
        try {
            return blockingStub.getTotalRowCount(StringInfo.newBuilder().setData(tableName).build()).getData();
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * Returns the root path reported by the server.
     */
    @Override
    public String getRootPath() {
        try {
            StringInfo path = blockingStub.getRootPath(VoidInfo.newBuilder().build());
            return path.getData();
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * Stores the new root path locally, then tells the server. If the server call fails with a
     * gRPC error the old value is stored again, so local config and server don't disagree.
     */
    @Override
    public void updateRootPath(String path) {
        // Read before persisting so it can be restored on failure.
        String oldPath = ClientConfig.INSTANCE.get(ClientPropertyKey.LOCAL_ROOT_PATH);
        // Persisting before the RPC means the server never holds a path that local config lacks
        // once the call succeeds.
        ClientConfigUtils.persistConfig(ClientPropertyKey.LOCAL_ROOT_PATH.toString(), path);
        try {
            blockingStub.updateRootPath(StringInfo.newBuilder().setData(path).build());
        } catch (StatusRuntimeException e) {
            // Rollback to the path read before the change, then the converted exception is thrown.
            ClientConfigUtils.persistConfig(ClientPropertyKey.LOCAL_ROOT_PATH.toString(), oldPath);
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * Asks the server whether the table's join on the given fields is of type one; the field names
     * are copied into an ArrayList before serialization.
     */
    @Override
    public boolean checkTableJoinTypeOne(String tableName, List<String> fieldNames, String schema) {
        try {
            return blockingStub.checkTableJoinTypeOne(UpdateProto.CheckJoinTypeOneReq.newBuilder()
                    .setTableName(ByteString.copyFrom(SerializeUtils.javaSerialize(tableName)))
                    .setFieldName(ByteString.copyFrom(SerializeUtils.javaSerialize(new ArrayList<>(fieldNames)))).build()).getData();
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public void deleteTable(String tableName) {
        try {
            blockingStub.deleteTable(StringInfo.newBuilder().setData(tableName).build());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * True when the server reports that the table's file exists.
     */
    @Override
    public boolean isTableFileExist(String tableName) {
        try {
            return blockingStub.isTableFileExist(StringInfo.newBuilder().setData(tableName).build()).getData();
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * The server sends a Java-serialized list, which is cast to a List of ColumnInfo.
     */
    @Override
    public List<ColumnInfo> getColumnNames(String tableName, String schema) {
        try {
            UpdateProto.GetColumnNamesResult columnNames = blockingStub.getColumnNames(StringInfo.newBuilder().setData(tableName).build());
            return (List<ColumnInfo>) SerializeUtils.javaDeserialize(columnNames.getData().toByteArray());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * Sends the serialized join entity and returns whether the server finds the relation usable.
     */
    @Override
    public boolean checkRelationUsable(JoinEntity joinEntity) {
        try {
            JoinEntityStruct build = JoinEntityStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(joinEntity))).build();
            return blockingStub.checkRelationUsable(build).getData();
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * Serializes the commit metadata straight to a ByteString and returns the server's answer on
     * whether the table data was updated.
     */
    @Override
    public boolean isTableDataUpdate(CommitMeta commitMeta) {
        try {
            UpdateProto.CommitMetaStruct commitStruct = UpdateProto.CommitMetaStruct.newBuilder().setData(
                    SerializeUtils.javaSerializeToByteString(commitMeta)).build();
            return blockingStub.isTableDataUpdate(commitStruct).getData();
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * Undoes the commit described by commitMeta on the server.
     */
    @Override
    public void rollbackCommit(CommitMeta commitMeta) {
        try {
            UpdateProto.CommitMetaStruct commitStruct = UpdateProto.CommitMetaStruct.newBuilder()
                    .setData(SerializeUtils.javaSerializeToByteString(commitMeta))
                    .build();
            blockingStub.rollbackCommit(commitStruct);
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * Returns the server's update time for the relation described by the serialized join entity.
     */
    @Override
    public long getRelationUpdateTime(JoinEntity joinEntity) {
        try {
            JoinEntityStruct build = JoinEntityStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(joinEntity))).build();
            return blockingStub.getRelationUpdateTime(build).getData();
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * Tells the server to restart Spark; gRPC errors are converted like every other call.
     */
    @Override
    public void restartSpark() {
        try {
            blockingStub.restartSpark(VoidInfo.newBuilder().build());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * Returns the modification time the server reports for the table name.
     */
    @Override
    public long getTableModifyTime(String tableName, String schema) {
        try {
            return blockingStub.getTableModifyTime(StringInfo.newBuilder().setData(tableName).build()).getData();
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * The server answers with a Java-serialized list of table names.
     */
    @Override
    public List<String> getAllTableName() {
        try {
            UpdateProto.GetAllTableNameResult allTableName = blockingStub.getAllTableName(VoidInfo.newBuilder().build());
            return (List<String>) SerializeUtils.javaDeserialize(allTableName.getData().toByteArray());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * Sends the commit metadata and deserializes the server's reply into a CommitResult.
     */
    @Override
    public CommitResult commit(CommitMeta commitMeta) {
        try {
            UpdateProto.CommitMetaStruct commitStruct = UpdateProto.CommitMetaStruct.newBuilder().setData(
                    SerializeUtils.javaSerializeToByteString(commitMeta)).build();
            return (CommitResult) SerializeUtils.javaDeserialize(blockingStub.commit(commitStruct).getData());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * Final step of a commit on the server.
     */
    @Override
    public void finallyCommit(CommitMeta commitMeta) {
        // A null commitMeta makes this a no-op with no RPC, so callers can call it even when
        // nothing was committed.
        if (Objects.nonNull(commitMeta)) {
            try {
                UpdateProto.CommitMetaStruct commitStruct = UpdateProto.CommitMetaStruct.newBuilder().setData(
                        SerializeUtils.javaSerializeToByteString(commitMeta)).build();
                blockingStub.finallyCommit(commitStruct);
            } catch (StatusRuntimeException e) {
                throw RPCExceptionUtils.handle(e);
            }
        }
    }

    private void renameRelation(String tableName) {
        try {
            blockingStub.renameRelation(StringInfo.newBuilder().setData(tableName).build());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }
}
