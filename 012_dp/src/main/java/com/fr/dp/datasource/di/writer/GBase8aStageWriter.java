/*
 * Stage-based writer for GBase 8a. The Job hands the "gbase8a" datasource to the shared
 * CommonJdbcStageWriterJob, and the Task inherits everything from CommonTransmitterTask without
 * change.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.writer.universal.helper.CommonJdbcStageWriterJob;
import com.fr.dp.datasource.di.writer.universal.helper.CommonTransmitterTask;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.common.spi.Writer;

public class GBase8aStageWriter extends Writer {

    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("gbase8a");
    }

    public static class Job extends CommonJdbcStageWriterJob {

        public Job() {
            // The datasource is looked up once, when the Job is constructed, and passed to the
            // shared stage job.
            super(GBase8aStageWriter.getDatasource());
        }

    }

    public static class Task extends CommonTransmitterTask {
    }
}
