/*
 * Stage-based Greenplum writer. The Job passes the "greenplum" datasource to
 * CommonJdbcStageWriterJob, and the Task inherits CommonTransmitterTask unchanged. These nested
 * classes hide, rather than extend, the ones in GreenPlumWriter.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.writer.universal.helper.CommonJdbcStageWriterJob;
import com.fr.dp.datasource.di.writer.universal.helper.CommonTransmitterTask;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;

public class GreenPlumStageWriter extends GreenPlumWriter {
    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("greenplum");
    }

    public static class Job extends CommonJdbcStageWriterJob {

        public Job() {
            super(GreenPlumStageWriter.getDatasource());
        }
    }

    public static class Task extends CommonTransmitterTask {
    }
}
