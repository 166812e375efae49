/*
 * Exposes engine migration operations over gRPC, all delegated to one MigrateCenter. Engines are
 * named by an EngineIdentifier decoded from request bytes by MigrationUtils. retainEngine,
 * closeEngine and getTableInfo are unary calls that log any Throwable and report it through
 * RPCExceptionUtils.onError. getTableData is a bidirectional stream in which each client request
 * pulls the next block of up to 65536 rows. The first request opens a row iterator that later
 * requests keep reading, and an empty block ends the stream.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.migration.api.EngineIdentifier;
import com.solberix.spider.migration.api.MigrateCenter;
import com.solberix.spider.migration.api.TableDataFetcher;
import com.solberix.spider.migration.common.MigrationUtils;
import com.solberix.spider.migration.server.SimpleMigrateCenter;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.EngineMigrateProto;
import com.solberix.spider.rpc.generated.EngineMigrateServiceGrpc;
import com.solberix.spider.rpc.generated.VoidInfo;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class EngineMigrateServiceImpl extends EngineMigrateServiceGrpc.EngineMigrateServiceImplBase {
    /**
     * Tag put in square brackets at the start of every error log line from this service.
     */
    private static final String PREFIX = "EngineMigrateServiceImpl";
    private final MigrateCenter migrateCenter;

    public EngineMigrateServiceImpl() {
        migrateCenter = new SimpleMigrateCenter();
    }

    /**
     * Lets a caller supply the MigrateCenter; the no-argument constructor uses a new
     * SimpleMigrateCenter.
     */
    public EngineMigrateServiceImpl(MigrateCenter migrateCenter) {
        this.migrateCenter = migrateCenter;
    }

    @Override
    public void retainEngine(EngineMigrateProto.RetainEngineRequest request, StreamObserver<VoidInfo> responseObserver) {
        try {
            EngineIdentifier identifier = MigrationUtils.bytesToIdentifier(request.getIdentifier().toByteArray());
            migrateCenter.retainEngine(identifier);
            // The reply is an empty VoidInfo; success is signalled by completing the call, failure
            // by the onError path below.
            responseObserver.onNext(VoidInfo.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error(t, "[{}] retainEngine error", PREFIX);
            RPCExceptionUtils.onError(responseObserver, t);
        }
    }

    @Override
    public void closeEngine(EngineMigrateProto.CloseEngineRequest request, StreamObserver<VoidInfo> responseObserver) {
        try {
            EngineIdentifier identifier = MigrationUtils.bytesToIdentifier(request.getIdentifier().toByteArray());
            migrateCenter.closeEngine(identifier);
            responseObserver.onNext(VoidInfo.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error(t, "[{}] closeEngine error", PREFIX);
            RPCExceptionUtils.onError(responseObserver, t);
        }
    }

    @Override
    public StreamObserver<EngineMigrateProto.GetTableDataRequest> getTableData(StreamObserver<EngineMigrateProto.TableDataBlock> responseObserver) {
        // Each call to getTableData gets its own anonymous observer, so the fetcher, table name
        // and open iterator belong to that one stream.
        return new StreamObserver<EngineMigrateProto.GetTableDataRequest>() {
            private TableDataFetcher fetcher;
            private String tableName;
            private RowIterator rowIterator;

            @Override
            public void onNext(EngineMigrateProto.GetTableDataRequest getTableDataRequest) {
                try {
                    // Only the first request opens the table; the name and identifier in later
                    // requests are ignored and reading continues from the same iterator.
                    if (tableName == null) {
                        tableName = getTableDataRequest.getName();
                        fetcher = migrateCenter.fetcher(MigrationUtils.bytesToIdentifier(getTableDataRequest.getIdentifier().toByteArray()));
                        rowIterator = fetcher.openTableRowIterator(tableName);
                        rowIterator.open();
                    }
                    // Each request yields at most 65536 rows. For 150000 rows the client receives
                    // 65536, 65536 and 18928 rows, and its fourth request gets an empty block that
                    // completes the stream.
                    int limit = 65536;
                    int index = 0;
                    List<Object[]> objects = new ArrayList<Object[]>();
                    while (rowIterator.next()) {
                        Object[] objs = rowIterator.getRow();
                        objects.add(objs);
                        if (++index == limit) {
                            break;
                        }
                    }
                    // The block is sent even when no rows remain, because the client learns about
                    // the end from receiving an empty list.
                    responseObserver.onNext(EngineMigrateProto.TableDataBlock.newBuilder().setData(ByteString.copyFrom(SerializeUtils.kryoSerialize(objects))).build());
                    // an empty block marks the end of the table
                    if (objects.isEmpty()) {
                        closeRowIterator();
                        responseObserver.onCompleted();
                    }
                } catch (Throwable t) {
                    FineLoggerFactory.getLogger().error(t, "[{}] getTableData error", PREFIX);
                    RPCExceptionUtils.onError(responseObserver, t);
                    // The error goes to the client first and the iterator is closed after, so
                    // later onNext calls on this stream would find rowIterator null.
                    closeRowIterator();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                FineLoggerFactory.getLogger().error(throwable, "[{}] transfer data catch exception.", PREFIX);
                closeRowIterator();
            }

            @Override
            public void onCompleted() {
                closeRowIterator();
            }

            private void closeRowIterator() {
                if (rowIterator != null) {
                    // The field is cleared before close is called, so a second call, such as
                    // onCompleted after the stream already ended, does nothing, and a close that
                    // throws still leaves the field null.
                    RowIterator iterator = rowIterator;
                    rowIterator = null;
                    iterator.close();
                }
            }
        };
    }

    @Override
    public void getTableInfo(EngineMigrateProto.GetTableInfoRequest request, StreamObserver<EngineMigrateProto.TableInfo> responseObserver) {
        try {
            String tableName = request.getName();
            // The table's type information is turned into the protobuf TableInfo by MigrationUtils
            // before it is sent.
            TableDataFetcher fetcher = migrateCenter.fetcher(MigrationUtils.bytesToIdentifier(request.getIdentifier().toByteArray()));
            TableTypeInfo typeInfo = fetcher.getTableTypeInfo(tableName);
            responseObserver.onNext(MigrationUtils.tableTypeInfoToInfo(typeInfo));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error(t, "[{}] getTableInfo error", PREFIX);
            RPCExceptionUtils.onError(responseObserver, t);
        }
    }
}
