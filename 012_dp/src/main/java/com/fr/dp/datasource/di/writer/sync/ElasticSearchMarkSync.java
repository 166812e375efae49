/*
 * Applies a change feed in which one column marks each record as added, changed or removed.
 * syncOne compares that column's text with the three configured marks and hands the record to an
 * append-insert, force-update or delete syncer. Each of these syncers has its own bulk request and
 * counter. lastCommit flushes them in the order insert, update, delete, so any force merge from
 * the delete syncer comes last.
 */
package com.fr.dp.datasource.di.writer.sync;

import com.fr.dp.datasource.client.DPElasticSearchClient;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ElasticSearchMarkSync extends AbstractElasticSearchSync{

    private final AbstractElasticSearchSync insertSync;
    private final AbstractElasticSearchSync updateSync;
    private final AbstractElasticSearchSync deleteSync;
    private final String insertMark;
    private final String updateMark;
    private final String deleteMark;
    private final int deleteMode;
    private final int markColumnIndex;
    private final String deleteMarkColumn;
    private final boolean onlyUpdateNull;

    public ElasticSearchMarkSync(List<DialectMetaColumn> targetMetaColumns, TaskPluginCollector collector, Configuration writeConfig) {
        super(targetMetaColumns, collector, writeConfig);
        this.insertSync = AbstractElasticSearchSync.getSyncer(SyncStrategy.APPEND_INSERT, targetMetaColumns, collector, writeConfig);
        this.updateSync = AbstractElasticSearchSync.getSyncer(SyncStrategy.FORCE_UPDATE, targetMetaColumns, collector, writeConfig);
        this.deleteMode = writeConfig.getInt("deleteMode", -1);
        // Mark values come from the keys added, changed and removed; a missing key leaves that
        // mark null.
        Map<String, String> markValueMap = writeConfig.getMap("markValueMap", Collections.emptyMap(), String.class);
        this.insertMark = markValueMap.get("added");
        this.updateMark = markValueMap.get("changed");
        this.deleteMark = markValueMap.get("removed");
        List<String> fromColumns = writeConfig.getList("fromColumns", String.class);
        String markColumn = writeConfig.getString("markColumn");
        this.deleteMarkColumn = writeConfig.getString("deleteMarkColumn");
        // Position of markColumn in fromColumns, or -1 when it is not listed; each record's mark
        // is read at this position.
        this.markColumnIndex = fromColumns.indexOf(markColumn);
        this.onlyUpdateNull = writeConfig.getBool("updateNull", false);
        // Built directly because getSyncer has no delete strategy; it receives the removed mark,
        // deleteMode and the same column index.
        this.deleteSync = new ElasticSearchDeleteSync(targetMetaColumns, collector, writeConfig, deleteMode, deleteMark, markColumnIndex, onlyUpdateNull);
    }

    @Override
    public void syncOne(DPElasticSearchClient client, Record record) {
        // 根据标识列把record区分开
        if (StringUtils.equals(insertMark, record.getColumn(markColumnIndex).asString())) {
            insertSync.syncOne(client, record);
        }
        if (StringUtils.equals(updateMark, record.getColumn(markColumnIndex).asString())) {
            updateSync.syncOne(client, record);
        }
        if (StringUtils.equals(deleteMark, record.getColumn(markColumnIndex).asString())) {
            deleteSync.syncOne(client, record);
        }
    }

    @Override
    public void lastCommit(DPElasticSearchClient client) {
        // Each child flushes its own pending batch with its own lastCommit, so buffered inserts,
        // updates and deletes are all sent.
        insertSync.lastCommit(client);
        updateSync.lastCommit(client);
        deleteSync.lastCommit(client);
    }
}
