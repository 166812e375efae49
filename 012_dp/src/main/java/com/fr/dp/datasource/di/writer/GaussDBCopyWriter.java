/*
 * Bulk-loads into GaussDB with COPY. The Job reuses the PostgreSQL-family job and, after
 * splitting, gives each slice its own file, external and staging names. Each Task is a
 * MultiStageLoadTask that pairs a COPY accessor and a COPY stream writer with a loader chosen by
 * the sync strategy.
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

/**
 * @Description: GaussDb写增强写
 */
public class GaussDBCopyWriter extends AbstractPostgresqlWriter {
    public static class Job extends AbstractPostgresqlWriter.Job {

        @Override
        public List<Configuration> split(int mandatoryNumber) {
            // The parent produces the slices first; the loop below only renames resources inside
            // the configurations it returns.
            List<Configuration> writerSplitConfigs = super.split(mandatoryNumber);


            // 当writer拆分任务是多个任务时，给多个任务的对应的文件名和表名等添加上序号，防止互相写时重写
            if (writerSplitConfigs.size() > 1) {
                for (int i = 0; i < writerSplitConfigs.size(); i++) {
                    Configuration config = writerSplitConfigs.get(i);
                    if (config.getString("fileName") != null) {

                        config.set("fileName", i + "-" + config.getString("fileName"));
                    }
                    if (config.getString("externalName") != null) {

                        config.set("externalName", i + "-" + config.getString("externalName"));
                    }
                    if (config.getString("stagingName") != null) {

                        config.set("stagingName", i + "-" + config.getString("stagingName"));
                    }
                    // An existing taskId is kept. Only a missing one is set to the slice's
                    // position i.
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
            // The loader class depends only on syncStrategy. valueOf throws if the setting is
            // missing or is not a SyncStrategy name.
            SyncStrategy syncStrategy = SyncStrategy.valueOf(config.getString("syncStrategy"));
            return CopyOperatorFactory.createOperator(syncStrategy);
        }
    }
}
