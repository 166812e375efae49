/*
 * Writes through a multi-stage load that streams rows with CopyStreamWriter over a PGCopyAccessor,
 * while the Job reuses the inherited postgresql job.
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

/**
 * 海泰mpp写入插件
 */
public class SeaboxMPPCopyWriter extends AbstractPostgresqlWriter {

    public static class Job extends AbstractPostgresqlWriter.Job {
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
            // The loader class depends on the syncStrategy config value, which must exactly name a
            // SyncStrategy constant. valueOf throws IllegalArgumentException otherwise and
            // NullPointerException when the value is missing.
            SyncStrategy syncStrategy = SyncStrategy.valueOf(config.getString("syncStrategy"));
            return CopyOperatorFactory.createOperator(syncStrategy);
        }
    }
}
