/*
 * Upgrade step for version V24 of the DATASOURCE module that rewrites each
 * JDBCPlusDatabaseConnection as a plain JDBCDatabaseConnection. For each one it copies the bean
 * properties across, builds a ConnectionInfoBean under the old id and saves it through
 * ConnectionProcessorFactory. The work runs inside a Configurations.update on ConnectionConfig.
 * The first failure is logged and rethrown as CONNECTION_UPGRADE_ERROR, which stops the loop.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.ConnectionProcessorFactory;
import com.fr.dp.datasource.connection.JDBCPlusDatabaseConnection;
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

import java.util.Map;

@Component
public class DorisAdaptorActionV24 implements AdaptorAction<Map<String, Object>> {


    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        // The map is read before the update starts, and the loop then works over this snapshot of
        // the connections.
        Map<String, Connection> connections = ConnectionConfig.getInstance().getConnections();
        Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            public void run() {
                for (Connection conn : connections.values()) {
                    if (conn instanceof JDBCPlusDatabaseConnection) {
                        JDBCPlusDatabaseConnection loadConnection = (JDBCPlusDatabaseConnection) conn;
                        JDBCDatabaseConnection jdbcDatabaseConnection = new JDBCDatabaseConnection();
                        // BeanUtils copies each property that can be read on the source and
                        // written on the target, so the id and the JDBC settings carry over.
                        BeanUtils.copyProperties(loadConnection, jdbcDatabaseConnection);
                        ConnectionInfoBean bean = null;
                        try {
                            // The connection keeps its original id, so updateConnection replaces
                            // the saved entry under the same name rather than adding a new one.
                            bean = ConnectionProcessorFactory.createConnectionInfoBean(loadConnection.getId(), jdbcDatabaseConnection);
                            ConnectionProcessorFactory.updateConnection(bean.getConnectionName(), bean);
                        } catch (Exception e) {
                            DPLogger.getLogger().error(String.format("Data connection:%s upgrade failed,%s", jdbcDatabaseConnection.getId(), e.getMessage()), e);
                            // Throwing leaves any connections not yet visited unconverted.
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
