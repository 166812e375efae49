/*
 * Mongo primary-key-conflict syncer that passes the IGNORE conflict strategy to its parent, where
 * all writing and conflict handling take place.
 */
package com.fr.dp.datasource.di.writer.type;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;

import java.util.List;

public class MongoPkIgnoreSyncer extends AbstractMongoPkConflictSyncer {

    public MongoPkIgnoreSyncer(List<DialectMetaColumn> targetMetaColumns, TaskPluginCollector collector, Configuration writerConfig) {
        super(targetMetaColumns, collector, writerConfig, PKConflictStrategy.IGNORE);
    }
}
