/*
 * Reads GBase 8s tables through the common relational reader. The Job checks and normalizes
 * fetchSize in the job configuration, initializes the job helper and splits. Each Task creates its
 * own helper with its group and task ids, reads its slice with the fetch size carried in the slice
 * configuration, and forwards post and destroy to that helper.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.di.rdbms.read.CommonRdbmsReader;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.util.Configuration;

import java.util.List;

public class GBase8sReader extends Reader {

    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("gbase8s");
    }

    public static class Job extends Reader.Job {

        private Configuration originalConfig;
        private CommonRdbmsReader.Job commonRdbmsReaderMaster;

        public void init() {
            this.originalConfig = super.getPluginJobConf();
            // Defaults to 1000 when the key is absent.
            int fetchSize = this.originalConfig.getInt("fetchSize", 1000);
            // Rejects values below 1, such as 0 or -5, with a required-value error; 1 itself is
            // accepted.
            if (fetchSize < 1) {
                throw FineDPException.asException(DBErrorCode.REQUIRED_VALUE,
                        String.format("fetchSize:[%d] cannot be less then 1.", fetchSize));
            }
            // Stores the resolved value so split slices inherit an explicit fetchSize even when
            // the default was used.
            this.originalConfig.set("fetchSize", fetchSize);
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
            // Relies on the key written in Job init, so the slice configuration always holds a
            // value to unbox here.
            int fetchSize = this.readerSliceConfig.getInt("fetchSize");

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
