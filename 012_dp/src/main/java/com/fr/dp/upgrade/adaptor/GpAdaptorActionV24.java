/*
 * Upgrade step for version V24 of the DATASOURCE module that turns each GpLoadConnection into a
 * plain JDBCDatabaseConnection. First the common properties are copied across with BeanUtils. Then
 * the gpload-only settings (ips, reuseTable, maxLineLimit, maxFileLimit) are stored as strings in
 * the new connection's properties map, and its database type is set to pivotal-greenplum-database.
 * The result is saved under the old id through ConnectionProcessorFactory inside a
 * Configurations.update on ConnectionConfig. The first failure is logged and rethrown, which stops
 * the loop.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.ConnectionProcessorFactory;
import com.fr.dp.datasource.connection.gpload.GpLoadConnection;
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
public class GpAdaptorActionV24 implements AdaptorAction<Map<String, Object>> {


    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        Map<String, Connection> connections = ConnectionConfig.getInstance().getConnections();
        Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            public void run() {
                for (Connection conn : connections.values()) {
                    if (conn instanceof GpLoadConnection) {
                        GpLoadConnection loadConnection = (GpLoadConnection) conn;
                        // The gpload-specific settings are read from the source before conversion,
                        // so they can be moved into the properties map below.
                        String ips = loadConnection.getIps();
                        boolean reuseTable = loadConnection.isReuseTable();
                        int fileLimit = loadConnection.getMaxFileLimit();
                        int lineLimit = loadConnection.getMaxLineLimit();
                        JDBCDatabaseConnection jdbcDatabaseConnection = new JDBCDatabaseConnection();
                        BeanUtils.copyProperties(loadConnection, jdbcDatabaseConnection);
                        // This map is set after copyProperties, so it replaces any properties map
                        // the copy brought over. Example: reuseTable true with maxLineLimit 5000
                        // gives the entries "true" and "5000".
                        Map<String, String> properties = new HashMap<>();
                        properties.put("reuseTable", String.valueOf(reuseTable));
                        // If ips is null, HashMap keeps a null value under the key.
                        properties.put("ips", ips);
                        properties.put("maxLineLimit", String.valueOf(lineLimit));
                        properties.put("maxFileLimit", String.valueOf(fileLimit));
                        jdbcDatabaseConnection.setProperties(properties);
                        // Set after the copy, so this database name wins over whatever value was
                        // copied.
                        jdbcDatabaseConnection.setDatabase("pivotal-greenplum-database");
                        ConnectionInfoBean bean = null;
                        try {
                            // Saving under the original id replaces the GpLoadConnection entry of
                            // the same name.
                            bean = ConnectionProcessorFactory.createConnectionInfoBean(loadConnection.getId(), jdbcDatabaseConnection);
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
