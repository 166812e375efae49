/*
 * Appends every convertible record as a new document, committing each time batchSize records have
 * been queued.
 */
package com.fr.dp.datasource.di.writer.sync;

import com.fr.dp.datasource.client.DPElasticSearchClient;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;

import java.util.List;

public class ElasticSearchAppendInsertSync extends AbstractElasticSearchSync {

    public ElasticSearchAppendInsertSync(List<DialectMetaColumn> targetMetaColumns, TaskPluginCollector collector, Configuration writeConfig) {
        super(targetMetaColumns, collector, writeConfig);
    }

    @Override
    public void syncOne(DPElasticSearchClient client, Record record) {
        // Unconvertible records are already reported as dirty by insertOne and do not count; with
        // the default batchSize of 1000 the commit happens on the 1000th queued record.
        if (!insertOne(record)) {
            return;
        }
        bulkSize++;
        if (bulkSize >= batchSize) {
            commit(client);
        }
    }
}
