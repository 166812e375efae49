/*
 * Fully replaces a table's data in the cache database when the first stream message arrives, then
 * commits it. Unlike the append and delete observers, it takes the column schema from
 * Kryo-serialized metadata carried in the message, not from getTypeInfo. A full-load strategy
 * writes the rows from the inherited rowIteratorAdapter into the table named by the message's
 * table id. The commit metadata of the result goes into commitMeta before commitData runs. A
 * failure is logged and passed to error, and finallyCommit runs on every path.
 */
package com.solberix.spider.rpc.observer;

import com.lorbenex.grpc.shaded.io.grpc.stub.ServerCallStreamObserver;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.api.meta.MetaData;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.impl.load.TableLoadStrategyFactory;
import com.solberix.spider.impl.load.impl.args.FullArgs;
import com.solberix.spider.rpc.generated.SpiderAccessProto;
import com.solberix.spider.rpc.generated.TaskExecResultStruct;
import com.solberix.spider.rpc.limit.TableLoadLimiter;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public class SpiderAccessLoadDataObserver extends AbstractSpiderAccessStreamObserver<TaskExecResultStruct> {

    public SpiderAccessLoadDataObserver(TableLoadLimiter tableLoadLimiter, ServerCallStreamObserver<TaskExecResultStruct> serverCallStreamObserver, AtomicBoolean wasReady) {
        super(tableLoadLimiter, serverCallStreamObserver, wasReady);
    }

    @Override
    protected void firstExecute(SpiderAccessProto.CommonStreamRows commonStreamRows) {
        // replaceData must finish first, because commitData runs only after commitMeta has been
        // set from the finished load.
        try {
            replaceData(commonStreamRows);
            commitData();
        } catch (Exception e) {
            // Any Exception from the load or the commit is logged, then forwarded through the
            // inherited error handler.
            FineLoggerFactory.getLogger().error("rpc loadData error from bi:", e);
            error(e);
        } finally {
            // Runs whether the commit succeeded or failed.
            finallyCommit();
        }
    }

    private void replaceData(SpiderAccessProto.CommonStreamRows commonStreamRows) {
        String tableId = commonStreamRows.getTableId();
        MetaData metaData = getMetaData(commonStreamRows);
        List<ColumnMeta> fields = metaData.getColumnMetas();
        // The table id names the target table, and the last argument fixes the load to one thread.
        FullArgs fullArgs = new FullArgs(rowIteratorAdapter, getTableTypeInfo(fields), ExecuteContext.getCacheDBName(), tableId, 1);
        Pair<Future<LoadResultInfo>, UpdatingProcess> processPair = TableLoadStrategyFactory.full().load(fullArgs);
        // get blocks until the full load ends. Only the commit metadata is kept; the
        // UpdatingProcess is not used.
        commitMeta = processPair.getFirst().get().getCommitMeta();
    }

    /**
     * Two passes over the same list keep names and types in matching order, for example fields
     * [id:INT, name:STRING] give names [id, name] and types [INT, STRING].
     */
    private static TableTypeInfo getTableTypeInfo(List<ColumnMeta> fields) {
        List<String> columnNames = fields.stream().map(ColumnMeta::getName).collect(Collectors.toList());
        List<Type> types = fields.stream().map(ColumnMeta::getType).collect(Collectors.toList());
        return new TableTypeInfo(columnNames, types);
    }

    protected static MetaData getMetaData(SpiderAccessProto.CommonStreamRows commonStreamRows) {
        // A message whose fields bytes are empty has no schema to load against, so it fails at
        // once rather than deserializing nothing.
        if (commonStreamRows.getFields().isEmpty()) {
            throw new RuntimeException("meta data absent");
        }
        // The fields bytes are Kryo-serialized MetaData.
        return SerializeUtils.kryoDeserialize(commonStreamRows.getFields());
    }
}
