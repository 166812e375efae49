/*
 * Writes through a multi-stage load: the Task stages records with RowFileWriter through a
 * LocalFileAccessor and loads them with RedshiftCopyDataLoader, while the Job reuses the inherited
 * postgresql job. Each choice is returned as a class for MultiStageLoadTask to use, and none of
 * them depends on the config.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.MultiStageLoadTask;
import com.fr.dp.datasource.accessor.impl.LocalFileAccessor;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.filewriter.impl.RowFileWriter;
import com.fr.dp.datasource.loader.DPDataLoader;
import com.fr.dp.datasource.loader.RedshiftCopyDataLoader;
import com.fr.dp.util.Configuration;

public class RedshiftCopyWriter extends AbstractPostgresqlWriter {

    public static class Job extends AbstractPostgresqlWriter.Job {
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
            return RedshiftCopyDataLoader.class;
        }
    }
}
