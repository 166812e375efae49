/*
 * Turns source records into Elasticsearch bulk operations for one write strategy and records how
 * they fared. getSyncer picks a subclass by SyncStrategy, and the caller then feeds records to
 * syncOne. Each subclass implements syncOne by queueing insert, update or delete actions on the
 * shared bulk request and calling commit once its counter reaches batchSize. commit sends the bulk
 * through the client and reports created, updated and deleted counts and bytes to the collector.
 * lastCommit must be called after the final record so a partial batch is sent, and records that
 * cannot be converted are reported to the collector as dirty instead of being queued.
 */
package com.fr.dp.datasource.di.writer.sync;

import com.fr.dp.datasource.client.DPElasticSearchClient;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.di.result.ESBulkResult;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.req.ElasticSearchBulkRequest;
import com.fr.dp.datasource.util.ElasticSearchHttpUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public abstract class AbstractElasticSearchSync {
    /**
     * Target columns in record order; compareColumnIndices is computed against this list and then
     * used as positions in each Record.
     */
    protected List<DialectMetaColumn> targetMetaColumns;
    protected TaskPluginCollector collector;
    /**
     * Number of queued operations that triggers a commit; read from batchSize, defaulting to 1000.
     */
    protected int batchSize;
    protected Configuration writeConfig;
    protected List<String> compareNames;
    /**
     * Operations queued since the last commit; subclasses add to it and commit resets it to zero.
     */
    protected int bulkSize;
    protected int bulkByteSize;
    /**
     * Shared bulk request that subclasses append to; commit turns it into the request body.
     */
    protected ElasticSearchBulkRequest bulk;
    protected List<Integer> compareColumnIndices;

    /**
     * Reads the batch and comparison settings once, so later changes to writeConfig are not seen
     * by this instance.
     */
    public AbstractElasticSearchSync(List<DialectMetaColumn> targetMetaColumns, TaskPluginCollector collector, Configuration writeConfig) {
        this.targetMetaColumns = targetMetaColumns;
        this.collector = collector;
        this.writeConfig = writeConfig;
        this.batchSize = writeConfig.getInt("batchSize", 1000);
        this.bulkSize = 0;
        this.bulkByteSize = 0;
        this.bulk = new ElasticSearchBulkRequest();
        // Names in compareColumn that match no target column are dropped by the filter below, and
        // the indices follow target order; e.g. targets [id, name, age] with compareColumn [age,
        // id] give indices [0, 2].
        this.compareNames = writeConfig.getList("compareColumn", new ArrayList<String>(), String.class);
        // 需要对比的有效字段列
        this.compareColumnIndices = IntStream.range(0, targetMetaColumns.size())
                .boxed()
                .filter(i -> compareNames.contains(targetMetaColumns.get(i).getName()))
                .collect(Collectors.toList());
    }

    /**
     * 获取同步器
     *
     * @param syncStrategy      同步策略
     * @param targetMetaColumns 目标源元数据
     * @param collector         数据收集器
     * @param writeConfig       写数据端配置
     * @return 同步器实例
     */
    public static AbstractElasticSearchSync getSyncer(SyncStrategy syncStrategy, List<DialectMetaColumn> targetMetaColumns, TaskPluginCollector collector, Configuration writeConfig) {
        // IGNORE_SAME_KEY and COLLECT_ON_UNIQUE_VIOLATION share one class and differ only in
        // whether duplicates are reported. A null strategy fails in the switch with
        // NullPointerException. There is no case for ElasticSearchDeleteSync, which
        // ElasticSearchMarkSync builds directly.
        switch (syncStrategy) {
            case TRUNCATE_AND_WRITE:
                return new ElasticSearchTruncateAndWriteSync(targetMetaColumns, collector, writeConfig);
            case FORCE_UPDATE:
                return new ElasticSearchForceUpdateSync(targetMetaColumns, collector, writeConfig);
            case APPEND_INSERT:
                return new ElasticSearchAppendInsertSync(targetMetaColumns, collector, writeConfig);
            case MARK_WRITE:
                return new ElasticSearchMarkSync(targetMetaColumns, collector, writeConfig);
            case IGNORE_SAME_KEY:
                return new ElasticSearchCollectSync(targetMetaColumns, collector, writeConfig, false);
            case COLLECT_ON_UNIQUE_VIOLATION:
                return new ElasticSearchCollectSync(targetMetaColumns, collector, writeConfig, true);
            default:
                throw new IllegalArgumentException("Unsupported sync strategy: " + syncStrategy);
        }
    }

    /**
     * 把record的数据写入es中
     *
     * @param client Elastic http client
     * @param record 数据信息
     */

    public abstract void syncOne(DPElasticSearchClient client, Record record);

    /**
     * 提交es请求
     *
     * @param client http es client
     */
    public void commit(DPElasticSearchClient client) {
        // Sends whatever is queued, even if nothing was added since the last commit; after the
        // result is recorded both counters go back to zero, so the next batch starts counting
        // afresh.
        ESBulkResult result = client.sendBulkRequest(bulk.toRequestBody());
        collectInfo(result);
        bulkSize = 0;
        bulkByteSize = 0;
    }

    /**
     * 提交最后一次es请求
     *
     * @param client http es client
     */
    public void lastCommit(DPElasticSearchClient client) {
        // Here just one more commit; subclasses that buffer records or own other syncers override
        // it to flush those first.
        commit(client);
    }

    /**
     * 收集写入信息
     *
     * @param result es请求返回数据信息
     */
    public void collectInfo(ESBulkResult result) {
        // Splits the request's byte size among created, updated and deleted documents in
        // proportion to their counts.
        int insertedCount = result.getCreate().size();
        int modifiedCount = result.getUpdate().size();
        int deletedCount = result.getDelete().size();
        int batchCount = insertedCount + modifiedCount + deletedCount;
        // Multiplying as long before dividing avoids int overflow and early rounding to zero, and
        // the zero check keeps batchCount from being used as a divisor when it is 0. E.g. 3
        // created, 1 updated, 0 deleted and 1000 request bytes give batchCount 4, 750 insert
        // bytes, 250 update bytes and 0 delete bytes. Integer division can leave the parts summing
        // to less than the total.
        long insertBytes = insertedCount == 0 ? 0 : (long) insertedCount * result.getReqByteSize() / batchCount;
        long modifyBytes = modifiedCount == 0 ? 0 : (long) modifiedCount * result.getReqByteSize() / batchCount;
        long deleteBytes = deletedCount == 0 ? 0 : (long) deletedCount * result.getReqByteSize() / batchCount;
        collector.collect("insertSucceedRecords", insertedCount);
        collector.collect("insertSucceedBytes", insertBytes);
        collector.collect("updateSucceedRecords", modifiedCount);
        collector.collect("updateSucceedBytes", modifyBytes);
        collector.collect("deleteSucceedRecords", deletedCount);
        collector.collect("deleteSucceedBytes", deleteBytes);
    }

    /**
     * Queues one insert and returns true. If the record cannot be turned into a document body, it
     * is reported as a dirty COLUMN_TYPE_NOT_MATCH record and false is returned; callers count a
     * record toward the batch only on true.
     */
    protected boolean insertOne(Record record) {
        Optional<String> body = ElasticSearchHttpUtil.toSingleBody(record, targetMetaColumns);
        if (body.isPresent()) {
            bulk.insertOne(body.get());
            return true;
        }
        // The error text lists every target column name, because the empty Optional does not say
        // which column failed.
        collector.collectDirtyRecord(DirtyRecord.asDirtyRecord(record, new DirtyDataErrorBean(
                        DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH,
                        DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH.getDesc(targetMetaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList()))),
                        FineDPException.asException(DBErrorCode.ILLEGAL_VALUE))
        );
        return false;
    }
}
