/*
 * Connects table-update operations to a remote service through a gRPC blocking stub, while the
 * data load itself and column reading still run through local code. Every public method runs its
 * body inside ExceptionHandler.handleStatusRuntimeException, so failures from the stub or from
 * local calls pass through one handler. Table existence, table deletion and the version-digest
 * read, write and path building each send one small request message and unwrap the data field of
 * the reply. update instead loads rows locally and then commits them, and readTableColumnInfo
 * reuses the in-process parent.
 */
package com.solberix.spider.impl;

import com.solberix.base.concurrent.future.Future;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.spider.api.ConnectorFactory;
import com.solberix.spider.db.table.sync.loading.RowIteratorAdapter;
import com.solberix.spider.db.table.sync.loading.TableInfoUtil;
import com.solberix.spider.db.table.sync.loading.commit.FullCommitMeta;
import com.solberix.spider.db.table.sync.loading.commit.SourceCommitMeta;
import com.solberix.spider.impl.direct.ExceptionHandler;
import com.solberix.spider.impl.direct.update.UpdateInfo;
import com.solberix.spider.rpc.generated.BoolInfo;
import com.solberix.spider.rpc.generated.SourceUpdateProto;
import com.solberix.spider.rpc.generated.SourceUpdateServiceGrpc;
import com.solberix.spider.rpc.generated.StringInfo;

import java.util.List;

public class SourceUpdateRPCConnector extends SourceUpdateInProcessConnector {
    /**
     * Stub used by every remote call; it is set once in the constructor and never replaced.
     */
    private final SourceUpdateServiceGrpc.SourceUpdateServiceBlockingStub blockingStub;

    public SourceUpdateRPCConnector(SourceUpdateServiceGrpc.SourceUpdateServiceBlockingStub blockingStub) {
        this.blockingStub = blockingStub;
    }

    @Override
    public boolean update(UpdateInfo updateInfo) {
        return ExceptionHandler.handleStatusRuntimeException(() -> {
            // Starts the load from the row iterator and the source table's type info; the future
            // in the returned pair completes when the load ends.
            Pair<Future<LoadResultInfo>, UpdatingProcess> pair = ConnectorFactory.update().source(new RowIteratorAdapter(updateInfo.getRowIterator()),
                    TableInfoUtil.getTableTypeInfo(updateInfo.getSourceEntity()), "db-direct-excel", updateInfo.getTableName(), 5);
            // get() blocks until loading ends, so the commit below never runs against a
            // half-written table; the cast expects a full-load commit meta and throws
            // ClassCastException for any other kind.
            FullCommitMeta commitMeta = (FullCommitMeta) pair.getFirst().get().getCommitMeta();
            // The commit meta is built from the finished load's dummy table name, database name
            // and target table name.
            SourceCommitMeta sourceCommitMeta = new SourceCommitMeta(
                    commitMeta.getDummyTableName(),
                    commitMeta.getDBName(),
                    commitMeta.getTableName());
            ConnectorFactory.update().commit(sourceCommitMeta);
            // Reaching this line means both load and commit succeeded; a failure leaves by
            // exception rather than by a false result.
            return true;
        });
    }


    @Override
    public boolean existTable(String tableName) {
        return ExceptionHandler.handleStatusRuntimeException(() -> {
            BoolInfo result = blockingStub.existTable(StringInfo.newBuilder().setData(tableName).build());
            return result.getData();
        });
    }

    @Override
    public boolean deleteTable(String tableName) {
        return ExceptionHandler.handleStatusRuntimeException(() -> {
            BoolInfo result = blockingStub.deleteTable(StringInfo.newBuilder().setData(tableName).build());
            return result.getData();
        });
    }

    @Override
    public List<Pair<String, Type>> readTableColumnInfo(String tableName) {
        // Column info comes from the parent's in-process implementation, not from the stub; only
        // the error handling is added here.
        return ExceptionHandler.handleStatusRuntimeException(() -> super.readTableColumnInfo(tableName));
    }

    @Override
    public String readVersionDigest(String versionFilePath) {
        return ExceptionHandler.handleStatusRuntimeException(() -> {
            SourceUpdateProto.VersionDataStruct versionDataStruct = blockingStub.readVersionDigest(StringInfo.newBuilder().setData(versionFilePath).build());
            return versionDataStruct.getVersionData();
        });
    }

    @Override
    public void writeVersionDigest(String versionFilePath, String data) {
        // The body returns nothing; the write request nests the digest data inside a struct that
        // also carries the target file path.
        ExceptionHandler.handleStatusRuntimeException(() -> {
            SourceUpdateProto.VersionDataStruct versionDataStruct = SourceUpdateProto.VersionDataStruct.newBuilder().setVersionData(data).build();
            SourceUpdateProto.VersionStruct versionStruct = SourceUpdateProto.VersionStruct.newBuilder().setVersionFilePath(versionFilePath).setData(versionDataStruct).build();
            blockingStub.writeVersionDigest(versionStruct);
        });
    }

    @Override
    public String buildVersionFilePath(String tableName, String fileName) {
        // The server builds the path from the table name and file name; this side only relays the
        // two strings.
        return ExceptionHandler.handleStatusRuntimeException(() -> {
            SourceUpdateProto.VersionBuildStruct versionBuildStruct = SourceUpdateProto.VersionBuildStruct.newBuilder().setTableName(tableName).setFileName(fileName).build();
            return blockingStub.buildVersionFilePath(versionBuildStruct).getData();
        });
    }
}
