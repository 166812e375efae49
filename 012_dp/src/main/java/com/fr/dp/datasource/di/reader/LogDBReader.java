/*
 * Reads tables from a relational connection chosen by the configuration's connName, resolved
 * through DatasourceService instead of a fixed datasource type. Job.init validates fetchSize
 * (default 1000, at least 1), stores it and prepares a CommonRdbmsReader.Job. split does not
 * delegate; it builds its own slices, one per listed table, and each slice carries a generated
 * querySql. Each Task resolves the same connName from its slice, wraps a CommonRdbmsReader.Task
 * and streams rows to the record sender using the slice's fetchSize. post and destroy forward to
 * the delegates. init must precede every other call on both Job and Task.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.di.rdbms.read.CommonRdbmsReader;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.Validate;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LogDBReader extends Reader {
    /**
     * The connection is chosen by name from the configuration, so Job and Task reach the same
     * database only when their configurations share the same connName.
     */
    private static RdbmsDatasource getDatasource(String connName) {
        return DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connName);
    }


    public static class Job extends Reader.Job {
        private Configuration originalConfig;
        private CommonRdbmsReader.Job commonRdbmsReaderMaster;

        public void init() {
            this.originalConfig = super.getPluginJobConf();
            // A missing fetchSize becomes 1000, and a value below 1 throws a REQUIRED_VALUE
            // exception before any datasource lookup.
            int fetchSize = this.originalConfig.getInt(
                    "fetchSize", 1000);
            if (fetchSize < 1) {
                throw FineDPException.asException(DBErrorCode.REQUIRED_VALUE,
                        String.format("fetchSize:[%d] cannot be less then 1.", fetchSize));
            }
            this.originalConfig.set("fetchSize", fetchSize);
            this.commonRdbmsReaderMaster = new CommonRdbmsReader.Job(
                    getDatasource(originalConfig.getString("connName")));
            this.commonRdbmsReaderMaster.init(this.originalConfig);
        }

        /**
         * adviceNumber is ignored, so the number of slices equals the number of tables. Example:
         * column "id,name", tables [a, b] and where "x>1" yield two slices with querySql "select
         * id,name from a where x>1" and "select id,name from b where x>1".
         */
        public List<Configuration> split(int adviceNumber) {
            Configuration originalSliceConfig = this.originalConfig;

            String column = originalSliceConfig.getString("column");
            List<Configuration> splittedConfigs = new ArrayList<Configuration>();

            // Only the first entry of "connection" is read, and an empty list makes get(0) throw.
            // The entry is turned back into a Configuration from its string form.
            Object conn = originalSliceConfig.getList("connection", Object.class).get(0);
            Configuration sliceConfig = originalSliceConfig.clone();
            // 暂时不支持切分表
            Configuration connConf = Configuration.from(conn.toString());
            Configuration queryConfig = connConf.getConfiguration("queryConfig");
            String where = queryConfig.getString("where", null);
            // The connection block is removed from the slice template. Each slice instead receives
            // a queryConfig holding the finished SQL.
            sliceConfig.remove("connection");
            List<String> tables = connConf.getList("table", String.class);

            // A null or empty table list fails here with the localised message, so the loop always
            // has at least one table.
            Validate.isTrue(null != tables && !tables.isEmpty(), I18nUtil.getLocText("Dec-Fdl_DatabaseErrorCode-02"));
            for (String table : Objects.requireNonNull(tables)) {
                // The template and the queryConfig are cloned for each table so that no two slices
                // share a mutable configuration.
                Configuration tempSlice = sliceConfig.clone();
                Configuration tempQueryConfig = queryConfig.clone();
                String querySql;
                // A blank where value (null, empty or whitespace only) leaves out the WHERE clause
                // entirely.
                if (StringUtils.isBlank(where)) {
                    querySql = String.format("select %s from %s",
                            column, table);
                } else {
                    querySql = String.format("select %s from %s where %s",
                            column, table, where);
                }
                tempQueryConfig.set("querySql", querySql);
                tempSlice.set("queryConfig", tempQueryConfig);
                splittedConfigs.add(tempSlice);

            }

            return splittedConfigs;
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

        public void init() {
            this.readerSliceConfig = super.getPluginJobConf();
            // The Task repeats the connName lookup from its own slice, which keeps the connName
            // key because split clones the full job configuration.
            this.commonRdbmsReaderSlave = new CommonRdbmsReader.Task(getDatasource(readerSliceConfig.getString("connName")),
                    super.getTaskGroupId(), super.getTaskId());
            this.commonRdbmsReaderSlave.init(this.readerSliceConfig);
        }

        @Override
        public void startRead(CommonRecordSender recordSender) {
            int fetchSize = this.readerSliceConfig.getInt("fetchSize");

            this.commonRdbmsReaderSlave.startRead(this.readerSliceConfig, recordSender,
                    super.getTaskPluginCollector(), fetchSize);
        }

        public void post() {
            this.commonRdbmsReaderSlave.post(this.readerSliceConfig);
        }

        public void destroy() {
            this.commonRdbmsReaderSlave.destroy(this.readerSliceConfig);
        }

    }
}
