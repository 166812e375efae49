/*
 * Appends streamed rows to an existing table in the cache database when the first stream message
 * arrives. The table id in the message names the target. Column types come from the inherited
 * getTypeInfo, and rows from the inherited rowIteratorAdapter. The load goes through the increase
 * strategy, and the commit metadata of its result is kept in the inherited commitMeta field.
 */
package com.solberix.spider.rpc.observer;

import com.lorbenex.grpc.shaded.io.grpc.stub.ServerCallStreamObserver;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.tuple.Pair;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.impl.load.TableLoadStrategyFactory;
import com.solberix.spider.impl.load.impl.args.IncreaseArgs;
import com.solberix.spider.rpc.generated.SpiderAccessProto;
import com.solberix.spider.rpc.generated.TaskExecResultStruct;
import com.solberix.spider.rpc.limit.TableLoadLimiter;

import java.util.concurrent.atomic.AtomicBoolean;

public class SpiderAccessAppendDataObserver extends AbstractSpiderAccessStreamObserver<TaskExecResultStruct> {

    public SpiderAccessAppendDataObserver(TableLoadLimiter tableLoadLimiter,
                                          ServerCallStreamObserver<TaskExecResultStruct> serverCallStreamObserver, AtomicBoolean wasReady) {
        super(tableLoadLimiter, serverCallStreamObserver, wasReady);
    }

    @Override
    protected void firstExecute(SpiderAccessProto.CommonStreamRows commonStreamRows) {
        appendData(commonStreamRows);
    }

    private void appendData(SpiderAccessProto.CommonStreamRows commonStreamRows) {
        String tableId = commonStreamRows.getTableId();
        TableTypeInfo tableTypeInfo = getTypeInfo(tableId);
        // The table id is used as both the options id and the table name. deleted(false) makes
        // this an append, where the delete observer sets it to true.
        IncreaseLoadOptions increaseLoadOptions = IncreaseLoadOptions.Builder.builder()
                .id(tableId)
                .tableName(tableId)
                .db(ExecuteContext.getCacheDBName())
                .deleted(false)
                .build();
        // The last argument fixes the load to one thread.
        IncreaseArgs increaseArgs = new IncreaseArgs(rowIteratorAdapter, tableTypeInfo, increaseLoadOptions, 1);
        Pair<Future<LoadResultInfo>, UpdatingProcess> processPair = TableLoadStrategyFactory.increase().load(increaseArgs);
        // get blocks until the load ends. Only the commit metadata is kept from the result; the
        // UpdatingProcess half of the pair is not used here.
        commitMeta = processPair.getFirst().get().getCommitMeta();
    }
}
