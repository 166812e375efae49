/*
 * Writes and inspects tables in one fixed database, named by DB_NAME and resolved through
 * ExecuteContext. update streams rows into a table through UpdateInProcessConnector, blocks until
 * loading finishes, and commits the result through the update connector from ConnectorFactory. The
 * other methods check, delete or describe tables in that database, and read or write
 * version-digest files under a table's directory on the platform file system.
 * SourceQueryInProcessConnector reads the same database through getDB and DB_NAME.
 */
package com.solberix.spider.impl;

import com.solberix.base.concurrent.future.Future;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.exception.DSIOException;
import com.solberix.io.Input;
import com.solberix.io.Output;
import com.solberix.spider.api.ConnectorFactory;
import com.solberix.spider.api.SourceUpdateConnector;
import com.solberix.spider.db.DB;
import com.solberix.spider.db.platform.PathManager;
import com.solberix.spider.db.platform.Platform;
import com.solberix.spider.db.platform.PlatformManager;
import com.solberix.spider.db.table.ReadableTable;
import com.solberix.spider.db.table.sync.loading.RowIteratorAdapter;
import com.solberix.spider.db.table.sync.loading.TableInfoUtil;
import com.solberix.spider.db.table.sync.loading.commit.FullCommitMeta;
import com.solberix.spider.db.table.sync.loading.commit.SourceCommitMeta;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.impl.direct.update.UpdateInfo;
import com.solberix.spider.io.FileSystem;

import java.util.List;
import java.util.stream.Collectors;

public class SourceUpdateInProcessConnector implements SourceUpdateConnector {

    /**
     * Resolved once when the class loads and shared by every digest read and write.
     */
    private static final FileSystem fileSystem = PlatformManager.getInstance().getFileSystem();

    public static final String DB_NAME = "db-direct-excel";


    /**
     * Passed as the thread count to the loading call in update.
     */
    public static final int BASE_THREAD_SIZE = 5;

    /**
     * Looked up through ExecuteContext on every call; nothing is cached in this class.
     */
    public static DB getDB() {
        return ExecuteContext.getDB(DB_NAME);
    }

    @Override
    public boolean update(UpdateInfo updateInfo) {
        try {
            // The caller's row iterator is adapted for loading, and the table's type info is
            // derived from the source entity.
            Pair<Future<LoadResultInfo>, UpdatingProcess> pair = new UpdateInProcessConnector().source(new RowIteratorAdapter(updateInfo.getRowIterator()), TableInfoUtil.getTableTypeInfo(updateInfo.getSourceEntity()), DB_NAME, updateInfo.getTableName(), BASE_THREAD_SIZE);
            // get() blocks until the load finishes; the commit meta must be a FullCommitMeta, and
            // a ClassCastException here is caught and wrapped below like any other failure.
            FullCommitMeta commitMeta = (FullCommitMeta) pair.getFirst().get().getCommitMeta();
            // The dummy table name, DB name and table name of the loaded result are passed on so
            // the commit can refer to them.
            SourceCommitMeta sourceCommitMeta = new SourceCommitMeta(commitMeta.getDummyTableName(), commitMeta.getDBName(), commitMeta.getTableName());
            ConnectorFactory.update().commit(sourceCommitMeta);
            // true is the only value ever returned; any Throwable, Errors included, is rethrown as
            // DSIOException.
            return true;
        } catch (Throwable t) {
            throw new DSIOException("source update failed.", t);
        }
    }

    @Override
    public boolean existTable(String tableName) {
        return getDB().exist(tableName);
    }

    @Override
    public boolean deleteTable(String tableName) {
        return getDB().deleteTable(tableName);
    }

    @Override
    public List<Pair<String, Type>> readTableColumnInfo(String tableName) {
        ReadableTable readableTable = getDB().readTable(tableName);
        // Each column becomes a name and type pair, in the table's column order.
        return readableTable.getTableInfo().getColumnList().stream().map(dbColumn -> new Pair<>(dbColumn.getName(), dbColumn.getType())).collect(Collectors.toList());
    }

    @Override
    public String readVersionDigest(String versionFilePath) {
        // try-with-resources closes the input, and any failure, including one from close, is
        // wrapped in DSIOException.
        try (Input input = fileSystem.open(versionFilePath)) {
            return input.readString();
        } catch (Exception e) {
            throw new DSIOException(e);
        }
    }

    @Override
    public void writeVersionDigest(String versionFilePath, String data) {
        try (Output output = fileSystem.create(versionFilePath)) {
            output.writeString(data);
        } catch (Exception e) {
            throw new DSIOException(e);
        }
    }

    @Override
    public String buildVersionFilePath(String tableName, String fileName) {
        Platform platform = PlatformManager.getInstance();
        PathManager pathManager = platform.getPathManager();
        // The file sits in the table's own directory: the table path under the DB path, joined
        // with fileName; this is the path readVersionDigest and writeVersionDigest expect.
        String tablePath = pathManager.getTablePath(getDB().getDBPath(), tableName);
        return pathManager.join(tablePath, fileName);
    }
}
