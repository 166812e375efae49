/*
 * Supplies a writer variant on the PostgreSQL writer that stages rows in local files before
 * loading them. Its Job splits the parent's configurations and, when there are several, gives each
 * split its own names and task number. Its Task tells MultiStageLoadTask to use LocalFileAccessor,
 * RowFileWriter and a loader picked from the sync strategy.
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
import com.fr.dp.util.Configuration;

import java.util.List;

public class YMatrixLoadWriter extends AbstractPostgresqlWriter {
    public static class Job extends AbstractPostgresqlWriter.Job {

        @Override
        public List<Configuration> split(int mandatoryNumber) {
            List<Configuration> writerSplitConfigs = super.split(mandatoryNumber);

            // With one split nothing is renamed or numbered, so its names stay exactly as
            // configured.
            if (writerSplitConfigs.size() > 1) {
                for (int i = 0; i < writerSplitConfigs.size(); i++) {
                    // rename file name / external name / staging name
                    Configuration config = writerSplitConfigs.get(i);
                    // Prefixing the index keeps the splits from sharing a name: with two splits
                    // and fileName t.csv they get 0-t.csv and 1-t.csv. The external and staging
                    // names follow the same pattern, and keys that are absent stay absent.
                    if (config.getString("fileName") != null) {
                        config.set("fileName", i + "-" + config.getString("fileName"));
                    }
                    if (config.getString("externalName") != null) {
                        config.set("externalName", i + "-" + config.getString("externalName"));
                    }
                    if (config.getString("stagingName") != null) {
                        config.set("stagingName", i + "-" + config.getString("stagingName"));
                    }

                    //add task id
                    if (config.getString("taskId") == null) {
                        // A preset taskId wins; otherwise the same index used for the name prefix
                        // becomes the task id.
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
            return LocalFileAccessor.class;
        }

        @Override
        protected Class<? extends DPFileWriter> fileWriterClass(Configuration config) {
            return RowFileWriter.class;
        }

        @Override
        protected Class<? extends DPDataLoader> dataLoaderClass(Configuration config) {
            // An unset or unknown syncStrategy makes Enum.valueOf throw before any loader is
            // chosen.
            SyncStrategy syncStrategy = SyncStrategy.valueOf(config.getString("syncStrategy"));
            return LoadOperatorFactory.createOperator(syncStrategy);
        }

    }
}
