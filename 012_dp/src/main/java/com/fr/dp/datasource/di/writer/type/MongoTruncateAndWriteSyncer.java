/*
 * Commits a batch with force-update semantics keyed on _id when the target columns include an _id
 * column, and with append-insert semantics otherwise. A new delegate is built for each commit
 * call.
 */
package com.fr.dp.datasource.di.writer.type;

import com.fr.dp.datasource.client.DPMongoClient;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;

import java.util.Collections;
import java.util.List;

public class MongoTruncateAndWriteSyncer extends AbstractMongoSyncer {

    public MongoTruncateAndWriteSyncer(List<DialectMetaColumn> targetMetaColumns,
                                       TaskPluginCollector collector,
                                       Configuration writerConfig)
    {
        super(targetMetaColumns, collector, writerConfig);
    }

    @Override
    public void commit(DPMongoClient mongoClient, List<Record> records) {
        // Checked on every commit; the result depends only on the target column names.
        boolean targetUpdate = targetMetaColumns.stream().map(DPMetaColumn::getName).anyMatch((name) -> "_id".equals(name));
        if (targetUpdate) {
            // Overwrites compareColumn in the shared writer config so that the update delegate
            // matches documents by _id alone; the value stays set in writeConfig after this call.
            writeConfig.set("compareColumn", Collections.singletonList("_id"));
            AbstractMongoSyncer.getSyncer(SyncStrategy.FORCE_UPDATE, targetMetaColumns, collector, writeConfig)
                    .commit(mongoClient, records);
        } else {
            AbstractMongoSyncer.getSyncer(SyncStrategy.APPEND_INSERT, targetMetaColumns, collector, writeConfig)
                    .commit(mongoClient, records);
        }

    }
}
