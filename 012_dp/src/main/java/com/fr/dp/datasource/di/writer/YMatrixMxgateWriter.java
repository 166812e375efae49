/*
 * Supplies a writer variant on the PostgreSQL writer whose Job numbers each split and whose Task
 * tells MultiStageLoadTask which classes handle each stage. Rows go through RowFileWriter into
 * files managed by YMatrixFileAccessor. The loader class comes from MxgateOperatorFactory
 * according to the configured sync strategy.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.MultiStageLoadTask;
import com.fr.dp.datasource.accessor.impl.YMatrixFileAccessor;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.filewriter.impl.RowFileWriter;
import com.fr.dp.datasource.loader.DPDataLoader;
import com.fr.dp.datasource.mxgate.sync.MxgateOperatorFactory;
import com.fr.dp.util.Configuration;

import java.util.List;

/**
 * YMatrix写入，通过mxgate加载数据
 *
 */
public class YMatrixMxgateWriter extends AbstractPostgresqlWriter {
    public static class Job extends AbstractPostgresqlWriter.Job {

        @Override
        public List<Configuration> split(int mandatoryNumber) {
            List<Configuration> writerSplitConfigs = super.split(mandatoryNumber);

            // Only a multi-split job gets task numbers; a lone split is returned as the parent
            // produced it.
            if (writerSplitConfigs.size() > 1) {
                for (int i = 0; i < writerSplitConfigs.size(); i++) {
                    //add task id
                    Configuration config = writerSplitConfigs.get(i);
                    // Keeps any taskId already set, else assigns the split's position, e.g. 0 and
                    // 1 for two splits.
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
            return YMatrixFileAccessor.class;
        }

        @Override
        protected Class<? extends DPFileWriter> fileWriterClass(Configuration config) {
            return RowFileWriter.class;
        }

        @Override
        protected Class<? extends DPDataLoader> dataLoaderClass(Configuration config) {
            // A missing syncStrategy raises NullPointerException and an unknown one
            // IllegalArgumentException from Enum.valueOf.
            SyncStrategy syncStrategy = SyncStrategy.valueOf(config.getString("syncStrategy"));
            return MxgateOperatorFactory.createOperator(syncStrategy);
        }

    }
}
