/*
 * Deletes streamed rows from a table in the cache database when the first stream message arrives.
 * The table id in the message names the target, and the rows come from the inherited
 * rowIteratorAdapter. The delete runs through the decrement load strategy. The commit metadata of
 * the finished result is stored in the inherited commitMeta field.
 */
package com.solberix.spider.rpc.observer;

import com.lorbenex.grpc.shaded.io.grpc.stub.ServerCallStreamObserver;
import com.solberix.base.concurrent.future.Future;
import com.solberix.constant.Type;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.impl.load.TableLoadStrategyFactory;
import com.solberix.spider.impl.load.impl.args.DecrementArgs;
import com.solberix.spider.rpc.generated.SpiderAccessProto;
import com.solberix.spider.rpc.generated.TaskExecResultStruct;
import com.solberix.spider.rpc.limit.TableLoadLimiter;

import java.util.concurrent.atomic.AtomicBoolean;

public class SpiderAccessIncrementalDeleteObserver extends AbstractSpiderAccessStreamObserver<TaskExecResultStruct> {
    public SpiderAccessIncrementalDeleteObserver(TableLoadLimiter tableLoadLimiter,
                                                 ServerCallStreamObserver<TaskExecResultStruct> serverCallStreamObserver, AtomicBoolean wasReady) {
        super(tableLoadLimiter, serverCallStreamObserver, wasReady);
    }

    @Override
    protected void firstExecute(SpiderAccessProto.CommonStreamRows commonStreamRows) {
        deleteData(commonStreamRows);
    }

    private void deleteData(SpiderAccessProto.CommonStreamRows commonStreamRows) {
        String tableId = commonStreamRows.getTableId();
        TableTypeInfo tableTypeInfo = getTypeInfo(tableId);
        // deleted(true) separates this from the append observer, which builds the same options
        // with false; the table id serves as both id and table name.
        IncreaseLoadOptions increaseLoadOptions = IncreaseLoadOptions.Builder.builder()
                .deleted(true)
                .db(ExecuteContext.getCacheDBName())
                .tableName(tableId)
                .id(tableId)
                .build();
        // Decrement takes column names and a Type array rather than the TableTypeInfo object;
        // toArray(new Type[0]) yields an array sized to the type list.
        DecrementArgs decrementArgs = new DecrementArgs(rowIteratorAdapter, tableTypeInfo.getColumnNames(),
                tableTypeInfo.getColumnTypes().toArray(new Type[0]), increaseLoadOptions);
        // Unlike the full and increase strategies, decrement returns a bare future without an
        // UpdatingProcess.
        Future<LoadResultInfo> load = TableLoadStrategyFactory.decrement().load(decrementArgs);
        // get blocks until the delete finishes before commitMeta is read.
        commitMeta = load.get().getCommitMeta();
    }
}
