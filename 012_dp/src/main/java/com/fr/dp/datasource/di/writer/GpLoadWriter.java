/*
 * Loads into Greenplum from local row files. The Job is the shared big-data Greenplum job,
 * unchanged. Each Task is a MultiStageLoadTask combining a local file accessor, a row file writer
 * and a loader. The loader is chosen from the sync strategy, which is downgraded to plain
 * appending when no logical primary key is configured.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.MultiStageLoadTask;
import com.fr.dp.datasource.accessor.impl.LocalFileAccessor;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.filewriter.impl.RowFileWriter;
import com.fr.dp.datasource.loader.DPDataLoader;
import com.fr.dp.datasource.loader.impl.gpfdist.sync.LoadOperatorFactory;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GpLoadWriter extends AbstractGpBigDataWriter {
    public static class Job extends AbstractGpBigDataWriter.Job {

    }

    public static class Task extends MultiStageLoadTask {
        @Override
        protected Class<? extends DPFileAccessor> fileAccessorClass(Configuration config) {
            return LocalFileAccessor.class;
        }

        @Override
        protected Class<? extends DPFileWriter> fileWriterClass(Configuration config) {
            return RowFileWriter.class;
        }

        @Override
        protected Class<? extends DPDataLoader> dataLoaderClass(Configuration config) {
            // Each logicalPrimaryKey entry is a list whose element at index 1 is taken as a column
            // name. An absent key gives an empty list, and an entry shorter than two elements
            // throws.
            List<List> logicalPrimaryKey = config.getList("logicalPrimaryKey", Collections.emptyList(), List.class);
            List<String> toLogicalPrimaryKey = new ArrayList<>();
            logicalPrimaryKey.forEach(p -> {
                toLogicalPrimaryKey.add((String) p.get(1));
            });
            SyncStrategy syncStrategy = SyncStrategy.valueOf(config.getString("syncStrategy"));
            // without a logical primary key only plain appending is possible
            if (CollectionUtil.isEmpty(toLogicalPrimaryKey)) {
                // This writes forceUpdate=false into the task configuration object itself, not a
                // copy. Example: TRUNCATE_AND_WRITE with no key creates the APPEND_INSERT operator
                // instead.
                config.set("forceUpdate", false);
                syncStrategy = SyncStrategy.APPEND_INSERT;
            }
            return LoadOperatorFactory.createOperator(syncStrategy);
        }
    }
}
