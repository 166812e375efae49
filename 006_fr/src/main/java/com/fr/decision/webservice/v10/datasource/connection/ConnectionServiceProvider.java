/*
 * Declares the data-connection management operations: adding, updating, deleting and testing
 * connections; listing them per user, with an optional authority type; opening and shutting down
 * connections by user or by client; reporting pool information and license counts; and handling
 * Kerberos and JDY files. Callers reach the one active implementation through
 * ConnectionServiceRegistry. Many methods take the acting user's id or name as their first
 * argument.
 */
package com.fr.decision.webservice.v10.datasource.connection;

import com.fr.cbb.dialect.datasource.pool.info.PoolInfo;
import com.fr.decision.jdy.bean.JDYDataApp;
import com.fr.decision.webservice.bean.connection.ConnectionStatus;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.JDBCConnectionBean;
import com.fr.decision.webservice.bean.datasource.kerberos.KerberosDetectResultBean;
import com.fr.decision.webservice.bean.datasource.kerberos.KerberosInfoBean;


import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 数据连接管理服务
 */
public interface ConnectionServiceProvider {

    void addConnection(String userId, ConnectionInfoBean bean) throws Exception;

    void deleteConnection(String userId, String connectionName) throws Exception;

    void updateConnection(String userId, ConnectionInfoBean bean) throws Exception;

    /**
     * Returns a String array rather than a boolean status; most methods here declare Exception, so
     * failures surface as exceptions.
     */
    String[] testConnection(String userId, ConnectionInfoBean bean) throws Exception;

    boolean testDriverConflict(String username, String driver, String path) throws Exception;

    String getDriverPath(String userId, ConnectionInfoBean bean) throws Exception;

    ConnectionInfoBean[] getConnections(String currentUserId) throws Exception;

    /**
     * The overloads differ only by authorityType, an int whose allowed values are not defined in
     * this interface.
     */
    ConnectionInfoBean[] getConnections(String currentUserId, int authorityType) throws Exception;

    List<JDBCConnectionBean> getJDBCDatabaseConnections(String currentUserId) throws Exception;

    List<JDBCConnectionBean> getJDBCDatabaseConnections(String currentUserId, int authorityType) throws Exception;

    /**
     * Opening takes both a connection id and a client id and returns a ConnectionStatus, which
     * holds the connection id and the lock holder; shutdownConnectionByClient accepts the same
     * kind of client id.
     */
    ConnectionStatus openConnection(String userName, String connectionId, String clientId) throws Exception;

    void shutdownConnection(String userName, String connectionName) throws Exception;

    PoolInfo getConnectionPoolInfo(String currentUserId, String connectionName) throws Exception;

    void shutdownConnectionByClient(String clientId) throws Exception;

    Map<String, Integer> getConnectionLicInfo();

    void setJaas(String connectionName, boolean useJaas);

    /**
     * The Kerberos uploads take the servlet request and report through KerberosDetectResultBean.
     * uploadKeytab declares no checked exception, while uploadKrb5 declares IOException.
     */
    KerberosDetectResultBean uploadKeytab(HttpServletRequest req, String keytabFileName, KerberosInfoBean kerberosInfo);

    List<JDYDataApp> getJDYAllAppList(ConnectionInfoBean connectionInfo) throws Exception;

    KerberosDetectResultBean uploadKrb5(HttpServletRequest req, KerberosInfoBean kerberosInfo) throws IOException;

    void uploadJDYSSLCertificate(HttpServletRequest req, String connectionName, String filename) throws Exception;

    /**
     * switchPrincipal works from a KerberosInfoBean and returns a string map, and getPrincipals
     * lists the principals for a keytab path.
     */
    Map<String, String> switchPrincipal(KerberosInfoBean kerberosInfoBean);

    Collection<String> getPrincipals(String keytabPath);

    void setKdcTimeout(int timeout);

}
