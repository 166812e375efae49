/*
 * Oracle staging writer. The Job binds the shared JDBC staging job to the "oracle" datasource,
 * refuses any configured write mode, and tolerates a missing table when a pre or post statement is
 * a DROP. The Task uses the shared transmitter task unchanged.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.writer.universal.helper.CommonJdbcStageWriterJob;
import com.fr.dp.datasource.di.writer.universal.helper.CommonTransmitterTask;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.RdbmsException;
import com.fr.dp.exception.FineDPException;

import java.sql.SQLException;

public class OracleStageWriter extends OracleWriter {

    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("oracle");
    }

    public static class Job extends CommonJdbcStageWriterJob {

        public Job() {
            super(getDatasource());
        }

        @Override
        public void init() {
            this.originalConfig = super.getPluginJobConf();

            // Any writeMode value is refused, even "insert"; init continues only when the key is
            // unset.
            String writeMode = originalConfig.getString("writeMode");
            if (null != writeMode) {
                throw FineDPException.asException(DBErrorCode.CONF_ERROR,
                        String.format(
                                "WriteMode[%s] incorrect, because Oracle only support insert sql.",
                                writeMode));
            }

            super.init();
        }

        @Override
        protected void handlePrePostSqlException(String sql, SQLException e) throws SQLException {
            // A DROP is recognised after lower-casing and trimming, so leading spaces or upper
            // case still match. Every other failure is rethrown as a query exception naming the
            // SQL.
            if (sql.toLowerCase().trim().startsWith("drop")) {
                if (e.getErrorCode() == 942) { // ORA-00942: table or view does not exist
                    return;
                }
            }
            throw RdbmsException.asQueryException(e, sql);
        }
    }

    public static class Task extends CommonTransmitterTask {

    }
}
