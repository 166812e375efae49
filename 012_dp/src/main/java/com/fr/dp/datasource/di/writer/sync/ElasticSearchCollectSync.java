/*
 * Inserts only records whose logical key, made of the configured compare columns, is absent both
 * from the index and from the records buffered for the current batch. syncOne searches
 * Elasticsearch for each record and keeps new ones in an in-memory cache. When the cache holds
 * batchSize records, they are converted into bulk inserts and committed. The collect flag decides
 * whether duplicates are dropped silently or reported to the collector as UNIQUE_VIOLATION dirty
 * records. lastCommit flushes the remaining cache and must follow the last record.
 */
package com.fr.dp.datasource.di.writer.sync;

import com.fr.dp.datasource.client.DPElasticSearchClient;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.util.ElasticSearchHttpUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class ElasticSearchCollectSync extends AbstractElasticSearchSync {

    /**
     * True reports duplicate keys as dirty records; false drops them without a trace.
     */
    private boolean collect;

    public ElasticSearchCollectSync(List<DialectMetaColumn> targetMetaColumns, TaskPluginCollector collector, Configuration writeConfig, boolean collect) {
        super(targetMetaColumns, collector, writeConfig);
        this.collect = collect;
    }

    /**
     * Records awaiting insertion. They are not yet in the index, so the search cannot see them;
     * duplicates within a batch are caught by logicalKeyExists checking against this list.
     */
    private List<Record> cache = new ArrayList<>();

    @Override
    public void syncOne(DPElasticSearchClient client, Record record) {
        // An empty Optional is treated as a type mismatch, and the record is dropped as dirty.
        Optional<List<String>> idsWrapper = client.searchRecord(record, compareColumnIndices);
        if (!idsWrapper.isPresent()) {
            collector.collectDirtyRecord(DirtyRecord.asDirtyRecord(record, new DirtyDataErrorBean(
                            DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH,
                            DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH.getDesc(targetMetaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList()))),
                            FineDPException.asException(DBErrorCode.ILLEGAL_VALUE))
            );
            return;
        }
        List<String> ids = idsWrapper.get();
        if (!CollectionUtil.isEmpty(ids)) {
            // 数据已存在就不做处理，存在重复就收集
            if (!collect) {
                return;
            }
            collector.collectDirtyRecord(DirtyRecord.asDirtyRecord(record, new DirtyDataErrorBean(
                            DirtyDataErrorType.UNIQUE_VIOLATION,
                            DirtyDataErrorType.UNIQUE_VIOLATION.getDesc(compareNames)),
                            FineDPException.asException(DBErrorCode.COMPARE_VIOLATION_EXCEPTION))
            );
        } else {
            // es中不存在逻辑主键，且缓存中不存在逻辑主键
            if (!logicalKeyExists(record)) {
                cache.add(record);
            } else {
                if (!collect) {
                    return;
                }
                collector.collectDirtyRecord(DirtyRecord.asDirtyRecord(record, new DirtyDataErrorBean(
                                DirtyDataErrorType.UNIQUE_VIOLATION,
                                DirtyDataErrorType.UNIQUE_VIOLATION.getDesc(compareNames)),
                                FineDPException.asException(DBErrorCode.COMPARE_VIOLATION_EXCEPTION))
                );
            }
            // Checked only when the index had no match, so the flush follows the cache growing;
            // e.g. with batchSize 2 the flush happens right after the second new key is cached.
            if (cache.size() >= batchSize) {
                writeCacheAndCommit(client);
            }
        }
    }

    @Override
    public void lastCommit(DPElasticSearchClient client) {
        // Does not call super.lastCommit, because writeCacheAndCommit commits by itself after
        // emptying the cache.
        writeCacheAndCommit(client);
    }

    /**
     * 将缓存的记录添加到es请求中
     */
    private void writeCacheAndCommit(DPElasticSearchClient client) {
        // Conversion happens only at flush time, so a record can pass both duplicate checks and
        // still end up dirty here.
        for (Record r : cache) {
            Optional<String> body = ElasticSearchHttpUtil.toSingleBody(r, targetMetaColumns);
            if (body.isPresent()) {
                bulk.insertOne(body.get());
                continue;
            }
            collector.collectDirtyRecord(DirtyRecord.asDirtyRecord(r, new DirtyDataErrorBean(
                            DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH,
                            DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH.getDesc(targetMetaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList()))),
                            FineDPException.asException(DBErrorCode.ILLEGAL_VALUE))
            );
        }
        // Clearing before commit means the cache is emptied even if the commit throws.
        cache.clear();
        commit(client);
    }

    /**
     * 逻辑主键在缓存中是否存在
     *
     * @param record 最新数据
     * @return 是否存在
     */
    private boolean logicalKeyExists(Record record) {
        // A cached record matches when every compare column holds equal raw data, with two nulls
        // counting as equal. With no compare columns allMatch is true, so any non-empty cache
        // reports a match. The scan is linear in the cache size for each record.
        return cache.stream().anyMatch(r -> compareColumnIndices.stream()
                .allMatch(i -> Objects.equals(r.getColumn(i).getRawData(), record.getColumn(i).getRawData())));
    }
}
