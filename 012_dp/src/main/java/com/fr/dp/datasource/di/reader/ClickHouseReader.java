/*
 * Plugs ClickHouse into the relational reader framework by handing each lifecycle step to the
 * common RDBMS reader. The Job initializes the shared job helper with the plugin configuration and
 * splits it into slice configurations. Each Task builds its own helper for its task group and task
 * id, reads its slice and hands records to the sender, then runs post and destroy on the same
 * slice configuration.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.di.rdbms.read.CommonRdbmsReader;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.util.Configuration;

import java.util.List;

public class ClickHouseReader extends Reader {

    /**
     * Looks the datasource up by its type key on each call and casts it; a registration that is
     * not relational would fail with a ClassCastException.
     */
    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("clickhouse");
    }

    public static class Job extends Reader.Job {

        private Configuration originalConfig;
        private CommonRdbmsReader.Job commonRdbmsReaderMaster;

        public void init() {
            this.originalConfig = super.getPluginJobConf();
            commonRdbmsReaderMaster = new CommonRdbmsReader.Job(getDatasource());
            commonRdbmsReaderMaster.init(this.originalConfig);
        }

        public List<Configuration> split(int adviceNumber) {
            return commonRdbmsReaderMaster.split(this.originalConfig, adviceNumber);
        }

        public void post() {
            commonRdbmsReaderMaster.post(originalConfig);
        }

        public void destroy() {
            commonRdbmsReaderMaster.destroy(originalConfig);
        }
    }

    public static class Task extends Reader.Task<CommonRecordSender> {
        private Configuration readerSliceConfig;
        private CommonRdbmsReader.Task commonRdbmsReaderSlave;

        public void init() {
            this.readerSliceConfig = super.getPluginJobConf();

            commonRdbmsReaderSlave = new CommonRdbmsReader.Task(getDatasource(), super.getTaskGroupId(), super.getTaskId());

            commonRdbmsReaderSlave.init(this.readerSliceConfig);
        }

        @Override
        public void startRead(final CommonRecordSender recordSender) {
            // Uses a fixed fetch size of 1,000 rows; unlike some sibling readers, no fetchSize
            // value is read from the configuration here.
            int fetchSize = 1_000;
            commonRdbmsReaderSlave.startRead(this.readerSliceConfig, recordSender, super.getTaskPluginCollector(), fetchSize);
        }

        public void post() {
            commonRdbmsReaderSlave.post(this.readerSliceConfig);
        }

        public void destroy() {
            commonRdbmsReaderSlave.destroy(this.readerSliceConfig);
        }

    }

}
