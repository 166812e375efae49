/*
 * Presents a DPRdbmsConnection as a Hive connection bean declared with prototype scope. Each
 * descriptive getter reads through to the wrapped connection. getConnection opens a JDBC
 * connection through the wrapped FRConnection and returns it inside a DPHiveJDBCConnection.
 */
package com.fr.dp.datasource.connection.hive;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.connection.AbstractRdbmsConnection;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.connection.FRConnection;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;

import java.sql.Connection;
import java.util.Map;

@DPBean
@DPScope("prototype")
public class DPHiveConnection extends AbstractRdbmsConnection {

    private final DPRdbmsConnection dpConnection;

    public DPHiveConnection(DPRdbmsConnection dpConnection) {
        // The superclass receives the type and name once here, while the overrides below read them
        // live from the wrapped connection.
        super(dpConnection.getDatasourceType(), dpConnection.getDBName());
        this.dpConnection = dpConnection;
    }

    /**
     * hive连接不初始化数据库元信息
     */
    public void initDatabaseMetaInfo() {

    }

    @Override
    public String getDatasourceType() {
        return dpConnection.getDatasourceType();
    }

    @Override
    public String getDBName() {
        return dpConnection.getDBName();
    }

    @Override
    public String getUrl() {
        return dpConnection.getUrl();
    }

    @Override
    public String getUser() {
        return dpConnection.getUser();
    }

    @Override
    public String getPassword() {
        return dpConnection.getPassword();
    }

    @Override
    public String getDriver() {
        return dpConnection.getDriver();
    }

    @Override
    public String getDriverSource() {
        return dpConnection.getDriverSource();
    }

    @Override
    public Map<String, String> getProperties() {
        return dpConnection.getProperties();
    }

    @Override
    public Connection getConnection(){
        try {
            // The wrapped connection must be an FRConnection; a failed cast or a failure creating
            // the connection is caught below and rethrown with FR_CONNECTION_CREATE_ERROR_CODE and
            // the cause attached.
            Connection connection = ((FRConnection)dpConnection).getFrConnection().createConnection();
            return new DPHiveJDBCConnection(connection);
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_CREATE_ERROR_CODE, "hive connection create failed", e);
        }
    }
}
