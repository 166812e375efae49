/*
 * Upgrade step for version V24 of the DATASOURCE module that turns each HiveHDFSConnection into a
 * plain JDBCDatabaseConnection. The common properties are copied with BeanUtils, the HDFS address
 * is kept as the hdfsUrl entry of a new properties map, and the database type is set to
 * hadoop-hive. The result is saved under the old id through ConnectionProcessorFactory inside a
 * Configurations.update on ConnectionConfig. The first failure is logged and rethrown as
 * CONNECTION_UPGRADE_ERROR.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.ConnectionProcessorFactory;
import com.fr.dp.datasource.connection.hive.HiveHDFSConnection;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.version.DPVersion;
import com.fr.file.ConnectionConfig;
import com.fr.third.springframework.beans.BeanUtils;
import com.fr.third.springframework.stereotype.Component;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.HashMap;
import java.util.Map;

@Component
public class HiveAdaptorActionV24 implements AdaptorAction<Map<String, Object>> {


    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        Map<String, Connection> connections = ConnectionConfig.getInstance().getConnections();
        Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            public void run() {
                for (Connection conn : connections.values()) {
                    if (conn instanceof HiveHDFSConnection) {
                        HiveHDFSConnection hiveHDFSConnection = (HiveHDFSConnection) conn;
                        // Read before conversion, because the HDFS address has to be moved into
                        // the properties map.
                        String hdfsUrl = hiveHDFSConnection.getHdfsUrl();
                        JDBCDatabaseConnection jdbcDatabaseConnection = new JDBCDatabaseConnection();
                        BeanUtils.copyProperties(hiveHDFSConnection, jdbcDatabaseConnection);
                        // This replaces any properties map the copy brought over, so hdfsUrl ends
                        // up as the only entry.
                        Map<String, String> properties = new HashMap<>();
                        // String.valueOf turns a null address into the four-letter text "null"
                        // rather than a null value.
                        properties.put("hdfsUrl", String.valueOf(hdfsUrl));
                        jdbcDatabaseConnection.setProperties(properties);
                        // Set after copyProperties, so this database name overrides the copied
                        // one.
                        jdbcDatabaseConnection.setDatabase("hadoop-hive");
                        ConnectionInfoBean bean = null;
                        try {
                            // Keeping the original id makes updateConnection overwrite the
                            // existing entry rather than add a second one.
                            bean = ConnectionProcessorFactory.createConnectionInfoBean(hiveHDFSConnection.getId(), jdbcDatabaseConnection);
                            ConnectionProcessorFactory.updateConnection(bean.getConnectionName(), bean);
                        } catch (Exception e) {
                            DPLogger.getLogger().error(String.format("Data connection:%s upgrade failed,%s", jdbcDatabaseConnection.getId(), e.getMessage()), e);
                            throw FineDPException.asException(DatasourceErrorCode.CONNECTION_UPGRADE_ERROR, e);
                        }
                    }
                }
            }
        });

    }


    public DPVersion getVersion() {
        return DPVersion.V24;
    }

    public AdaptorModule module() {
        return AdaptorModule.DATASOURCE;
    }
}
