/*
 * Queues each record as a new document and commits whenever batchSize inserts have built up;
 * nothing in this class removes existing documents.
 */
package com.fr.dp.datasource.di.writer.sync;

import com.fr.dp.datasource.client.DPElasticSearchClient;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;

import java.util.List;

public class ElasticSearchTruncateAndWriteSync extends AbstractElasticSearchSync {

    public ElasticSearchTruncateAndWriteSync(List<DialectMetaColumn> targetMetaColumns, TaskPluginCollector collector, Configuration writeConfig) {
        super(targetMetaColumns, collector, writeConfig);
    }

    @Override
    public void syncOne(DPElasticSearchClient client, Record record) {
        // A false result means insertOne already logged the record as dirty, so the record neither
        // joins the count nor can trigger a commit.
        if (!insertOne(record)) {
            return;
        }
        bulkSize++;
        if (bulkSize >= batchSize) {
            commit(client);
        }
    }
}
