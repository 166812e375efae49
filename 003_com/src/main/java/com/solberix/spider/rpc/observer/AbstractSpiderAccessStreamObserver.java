/*
 * Receives a client stream of rows for a table load. Each message is Kryo-decoded into one row and
 * pushed into rowIterator, which subclass code reads through rowIteratorAdapter. The first message
 * also records the table id and starts firstExecute on a separate task, so that work can read rows
 * while later messages still arrive. Messages are requested one at a time, and failures are
 * reported to the client as an INTERNAL status. commitData and finallyCommit act only once
 * commitMeta is set, and this class never sets it itself.
 */
package com.solberix.spider.rpc.observer;

import com.lorbenex.grpc.shaded.io.grpc.Status;
import com.lorbenex.grpc.shaded.io.grpc.stub.ServerCallStreamObserver;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.constant.Type;
import com.solberix.engine.data.writing.CommitMeta;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.db.table.sync.loading.RowIteratorAdapter;
import com.solberix.spider.impl.load.TableLoadStrategyFactory;
import com.solberix.spider.impl.load.impl.args.CommitArgs;
import com.solberix.spider.impl.meta.TableMetaStrategyFactory;
import com.solberix.spider.rpc.data.RPCRowIterator;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.SpiderAccessProto;
import com.solberix.spider.rpc.generated.TaskExecResultStruct;
import com.solberix.spider.rpc.limit.TableLoadLimiter;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public abstract class AbstractSpiderAccessStreamObserver<RES> implements StreamObserver<SpiderAccessProto.CommonStreamRows> {

    protected final TableLoadLimiter tableLoadLimiter;
    protected final ServerCallStreamObserver<TaskExecResultStruct> serverCallStreamObserver;
    /**
     * Flag owned by the constructor's caller; onNext clears it when no further message was
     * requested because the response side was not ready.
     */
    protected final AtomicBoolean wasReady;
    /**
     * Buffer between the gRPC thread that adds rows and the firstExecute task that reads them; its
     * open callback does nothing.
     */
    protected final RPCRowIterator rowIterator = new RPCRowIterator(() -> {
    });
    /**
     * Only the first message wins the compareAndSet, so firstExecute starts once per stream.
     */
    protected final AtomicBoolean firstConnect = new AtomicBoolean(true);
    protected final RowIteratorAdapter rowIteratorAdapter = new RowIteratorAdapter(rowIterator);
    protected String tableId;
    protected final UUID sessionId = UUID.randomUUID();

    protected CommitMeta commitMeta;

    AbstractSpiderAccessStreamObserver(TableLoadLimiter tableLoadLimiter, ServerCallStreamObserver<TaskExecResultStruct> serverCallStreamObserver, AtomicBoolean wasReady) {
        this.tableLoadLimiter = tableLoadLimiter;
        this.serverCallStreamObserver = serverCallStreamObserver;
        this.wasReady = wasReady;
    }

    @Override
    public void onNext(SpiderAccessProto.CommonStreamRows commonStreamRows) {
        try {
            // The row is buffered first, so the first message's row is already there when
            // firstExecute begins.
            rowIterator.addData(getData(commonStreamRows));
            // Manual flow control: the next message is pulled only while the response side reports
            // ready.
            if (serverCallStreamObserver.isReady()) {
                serverCallStreamObserver.request(1);
            } else {
                wasReady.set(false);
            }
            if (firstConnect.compareAndSet(true, false)) {
                tableId = commonStreamRows.getTableId();
                // Running firstExecute asynchronously lets onNext return and keep feeding rows
                // while the subclass work consumes them.
                FutureFactory.runAsync(() -> {
                    try {
                        firstExecute(commonStreamRows);
                    } catch (Throwable throwable) {
                        FineLoggerFactory.getLogger().error("firstExecute error", throwable);
                        error(throwable);
                    }
                });
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("rpc error:", e);
            error(e);
        }
    }

    protected abstract void firstExecute(SpiderAccessProto.CommonStreamRows commonStreamRows);

    protected void error(Throwable throwable) {
        FineLoggerFactory.getLogger().error("rpc loadData error from bi:", throwable);
        // RPCExceptionUtils turns the throwable into trailer metadata, which is sent with an
        // INTERNAL status that ends the call.
        serverCallStreamObserver.onError(Status.INTERNAL.asException(RPCExceptionUtils.handleToMetaData(throwable)));
    }

    @Override
    public void onError(Throwable throwable) {
        FineLoggerFactory.getLogger().error("rpc loadData error from external:", throwable);
        // Only the adapter is closed here; no reply is sent.
        rowIteratorAdapter.close();
    }

    @Override
    public void onCompleted() {
        // Marks the end of rows for the reader; the success reply goes out at once, without
        // waiting for the firstExecute task.
        rowIterator.complete();
        FineLoggerFactory.getLogger().info("rpc loadData complete");
        serverCallStreamObserver.onNext(TaskExecResultStruct.newBuilder()
                .setData(SerializeUtils.kryoSerializeToByteString("success"))
                .build());
        serverCallStreamObserver.onCompleted();
    }

    protected void finallyCommit() {
        if (commitMeta != null) {
            TableLoadStrategyFactory.release().load(new CommitArgs(commitMeta));
        }
    }

    /**
     * If the commit fails, the same metadata is rolled back and the error goes to the client; the
     * exception is not rethrown.
     */
    protected void commitData() {
        if (commitMeta != null) {
            try {
                TableLoadStrategyFactory.commit().load(new CommitArgs(commitMeta));
            } catch (Exception e) {
                TableLoadStrategyFactory.rollback().load(new CommitArgs(commitMeta));
                error(e);
            }
        }
    }

    /**
     * Each message carries one Kryo-serialized row; a payload that is not an Object array fails
     * the cast.
     */
    protected static Object[] getData(SpiderAccessProto.CommonStreamRows commonStreamRows) {
        return (Object[]) SerializeUtils.kryoDeserialize(commonStreamRows.getRowData().toByteArray());
    }

    /**
     * Returns column names and types from the spider schema as two lists in field order, e.g.
     * fields a then b give names [a, b] and their two types in the same order. A null entity
     * raises a RuntimeException naming the table id.
     */
    protected static TableTypeInfo getTypeInfo(String tableId) {
        SpiderEntity spiderEntity = TableMetaStrategyFactory.tableMetaStrategy().getTableMeta(Constants.SPIDER_SCHEMA, tableId, null).toSpiderEntity();
        if (spiderEntity == null) {
            throw new RuntimeException("table not exist in files, table id is " + tableId);
        }
        List<Field> fields = spiderEntity.getFields();
        List<String> columnNames = fields.stream().map(ColumnMeta::getName).collect(Collectors.toList());
        List<Type> types = fields.stream().map(ColumnMeta::getType).collect(Collectors.toList());
        return new TableTypeInfo(columnNames, types);
    }
}
