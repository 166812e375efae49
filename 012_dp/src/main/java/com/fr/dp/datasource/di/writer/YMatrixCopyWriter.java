/*
 * Supplies one writer variant built on the PostgreSQL writer. Its Job splits the parent's writer
 * configurations and numbers each split. Its Task tells MultiStageLoadTask which classes to use at
 * each stage: PGCopyAccessor for file access, CopyStreamWriter for writing, and a loader class
 * picked from the configured sync strategy.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.MultiStageLoadTask;
import com.fr.dp.datasource.accessor.impl.PGCopyAccessor;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.filewriter.impl.CopyStreamWriter;
import com.fr.dp.datasource.loader.DPDataLoader;
import com.fr.dp.datasource.loader.impl.postgres.copy.sync.CopyOperatorFactory;
import com.fr.dp.util.Configuration;

import java.util.List;

public class YMatrixCopyWriter extends AbstractPostgresqlWriter {
    public static class Job extends AbstractPostgresqlWriter.Job {

        @Override
        public List<Configuration> split(int mandatoryNumber) {
            List<Configuration> writerSplitConfigs = super.split(mandatoryNumber);

            // A single split is returned untouched, so it gets no taskId unless the configuration
            // already holds one.
            if (writerSplitConfigs.size() > 1) {
                for (int i = 0; i < writerSplitConfigs.size(); i++) {
                    //add task id
                    Configuration config = writerSplitConfigs.get(i);
                    // An existing taskId is kept; otherwise the list position is used, so three
                    // splits become 0, 1 and 2.
                    if (config.getString("taskId") == null) {
                        config.set("taskId", i);
                    }
                }
            }

            return writerSplitConfigs;
        }
    }

    public static class Task extends MultiStageLoadTask {

        @Override
        protected Class<? extends DPFileAccessor> fileAccessorClass(Configuration config) {
            return PGCopyAccessor.class;
        }

        @Override
        protected Class<? extends DPFileWriter> fileWriterClass(Configuration config) {
            return CopyStreamWriter.class;
        }

        @Override
        protected Class<? extends DPDataLoader> dataLoaderClass(Configuration config) {
            // Enum.valueOf throws NullPointerException when syncStrategy is missing and
            // IllegalArgumentException when it names no constant.
            SyncStrategy syncStrategy = SyncStrategy.valueOf(config.getString("syncStrategy"));
            return CopyOperatorFactory.createOperator(syncStrategy);
        }

    }
}
