/*
 * Open relational reader with the same Job and Task flow as AbstractPostgresqlReader, delegating
 * every step to CommonRdbmsReader. Each side finds its RdbmsDatasource through DatasourceService
 * by the "connName" setting. Job checks and stores the fetch size before building its common
 * reader. Task builds its common reader without task group or task ids and reads the stored fetch
 * size when it starts reading.
 */
package com.fr.dp.datasource.di.reader.plugin;

import com.fr.common.annotations.Open;
import com.fr.dp.datasource.di.rdbms.read.CommonRdbmsReader;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.util.Configuration;

import java.util.List;


@Open
public class PluginRdbmsReader{
    /**
     * Used by both nested classes, so a Job and its Tasks resolve the datasource from the same
     * configured name.
     */
    private static RdbmsDatasource getDatasource(String dbName) {
        return DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(dbName);
    }

    public static class Job extends Reader.Job {

        private Configuration originalConfig;

        private CommonRdbmsReader.Job commonRdbmsReaderMaster;

        public void init() {
            this.originalConfig = super.getPluginJobConf();
            // When "fetchSize" is absent it becomes 1000; a configured 0 or -5 throws
            // REQUIRED_VALUE and stops init.
            int fetchSize = this.originalConfig.getInt("fetchSize", 1000);
            if (fetchSize < 1) {
                throw FineDPException.asException(DBErrorCode.REQUIRED_VALUE, String.format("fetchSize:[%d] cannot be less then 1.", fetchSize));
            }
            // Stored back because Task.startRead reads "fetchSize" with no default.
            this.originalConfig.set("fetchSize", fetchSize);

            // The datasource is looked up only after the fetch-size check passes; init then gets
            // the checked configuration.
            this.commonRdbmsReaderMaster = new CommonRdbmsReader.Job(getDatasource(originalConfig.getString("connName")));
            this.commonRdbmsReaderMaster.init(this.originalConfig);
        }

        @Override
        public List<Configuration> split(int adviceNumber) {
            // adviceNumber is passed through; the number and content of slices come from the
            // common reader.
            return this.commonRdbmsReaderMaster.split(this.originalConfig, adviceNumber);
        }

        public void post() {
            this.commonRdbmsReaderMaster.post(this.originalConfig);
        }

        public void destroy() {
            this.commonRdbmsReaderMaster.destroy(this.originalConfig);
        }

    }

    public static class Task extends Reader.Task<CommonRecordSender> {

        private Configuration readerSliceConfig;
        private CommonRdbmsReader.Task commonRdbmsReaderSlave;


        @Override
        public void init() {
            this.readerSliceConfig = super.getPluginJobConf();
            // Unlike the Postgresql task, no task group or task id is passed to the common reader.
            this.commonRdbmsReaderSlave = new CommonRdbmsReader.Task(getDatasource(readerSliceConfig.getString("connName")));
            this.commonRdbmsReaderSlave.init(this.readerSliceConfig);
        }


        @Override
        public void startRead(CommonRecordSender recordSender) {
            int fetchSize = this.readerSliceConfig.getInt("fetchSize");
            // Sender, task plugin collector and fetch size go together to the common reader, which
            // does the actual reading.
            this.commonRdbmsReaderSlave.startRead(this.readerSliceConfig, recordSender, super.getTaskPluginCollector(), fetchSize);
        }


        @Override
        public void post() {
            // Post and destroy receive the same slice configuration that init and startRead used.
            this.commonRdbmsReaderSlave.post(this.readerSliceConfig);
        }

        public void destroy() {
            this.commonRdbmsReaderSlave.destroy(this.readerSliceConfig);
        }

    }
}
