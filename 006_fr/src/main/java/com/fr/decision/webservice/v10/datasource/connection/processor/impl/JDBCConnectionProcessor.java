/*
 * Converts JDBC data sources between the JSON form used by the web layer (a JDBCConnectionBean
 * written and read by Jackson) and JDBCDatabaseConnection objects, and checks them on add, update
 * and test. Incoming data goes through convertToJDBCConnection, which decrypts the transmitted
 * validation query and secrets, rebuilds the SSH and SSL settings, picks a fetch size and runs the
 * connection's own settings check. A masked password or SSH secret is resolved by decryptPassword
 * against the saved connection in ConnectionConfig, looked up by name, so an edit need not resend
 * secrets. Outgoing data goes through convertToJDBCConnectionBean, which re-encrypts the
 * validation query and masks secrets unless asked not to.
 */
package com.fr.decision.webservice.v10.datasource.connection.processor.impl;

import com.fr.data.auth.AuthenticationType;
import com.fr.data.auth.kerberos.KerberosAuthentication;
import com.fr.data.auth.kerberos.KerberosUtils;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.driver.DriverClassNotFoundException;
import com.fr.data.impl.Connection;
import com.fr.data.impl.ConnectionBean;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.metric.utils.DatabaseConnectionMetricHandler;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.data.security.ssh.BaseSsh;
import com.fr.data.security.ssh.Ssh;
import com.fr.data.security.ssh.SshType;
import com.fr.data.security.ssh.impl.KeyVerifySsh;
import com.fr.data.security.ssh.impl.NormalSsh;
import com.fr.data.security.ssl.BaseSsl;
import com.fr.data.security.ssl.Ssl;
import com.fr.data.security.ssl.SslType;
import com.fr.data.security.ssl.impl.NormalSsl;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.DBCPConnectionPoolBean;
import com.fr.decision.webservice.bean.datasource.JDBCConnectionBean;
import com.fr.decision.webservice.exception.general.DriverNotFoundException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.file.ConnectionConfig;
import com.fr.license.database.DatabaseTypeValidateUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.beans.BeanUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class JDBCConnectionProcessor extends AbstractConnectionTypeProcessor {

    public static final JDBCConnectionProcessor KEY = new JDBCConnectionProcessor();
    private ObjectMapper mapper = new ObjectMapper();
    /**
     * Default fetch sizes keyed by the bean's database value; setFetchSize consults this map only
     * when the bean's own fetch size fails DialectFactory.isValidFetchSize.
     */
    private static final Map<String, Integer> FETCH_SIZE_MAP = ActivatorToolBox.sandbox(new HashMap<>());
    private static final int ORACLE_DEFAULT_FETCH_SIZE = 128;
    private static final int DB2_DEFAULT_FETCH_SIZE = 50;
    private static final int POSTGRE_DEFAULT_FETCH_SIZE = 10000;
    public static final String CONNECTION_TYPE = "jdbc";

    static {
        FETCH_SIZE_MAP.put("oracle", ORACLE_DEFAULT_FETCH_SIZE);
        FETCH_SIZE_MAP.put("ibm-db2", DB2_DEFAULT_FETCH_SIZE);
        FETCH_SIZE_MAP.put("postgresql", POSTGRE_DEFAULT_FETCH_SIZE);
    }

    /**
     * The constructor is private, so KEY is the only instance this class creates.
     */
    private JDBCConnectionProcessor() {
    }

    @Override
    public String processorType() {
        return "JDBC";
    }

    @Override
    public List<String> acceptConnectionTypes() {
        return Collections.singletonList(CONNECTION_TYPE);
    }

    /**
     * Builds a new mutable list on every call rather than sharing one.
     */
    public List<Class<? extends Connection>> acceptConnections() {
        List<Class<? extends Connection>> cons = new ArrayList<>();
        cons.add(JDBCDatabaseConnection.class);
        return cons;
    }

    /**
     * 转换成连接
     *
     * @param bean 【入参】连接述基础信息
     * @return 【出参】连接信息
     */
    @Override
    public Connection convertToConnection(ConnectionInfoBean bean) throws Exception {
        String oldName = bean.getConnectionName();
        // A non-empty connection id wins over the name as the key used to find the saved
        // connection when a masked secret has to be resolved.
        if (StringUtils.isNotEmpty(bean.getConnectionId())) {
            oldName = bean.getConnectionId();
        }
        return convertToJDBCConnection(oldName, bean.getConnectionData());
    }

    /**
     * 转换成连接数据
     */
    public ConnectionInfoBean convertToData(Connection connection) throws Exception {
        ConnectionInfoBean bean = new ConnectionInfoBean();
        // Passing false masks the password and SSH secret; the validation query in the JSON is
        // encrypted.
        bean.setConnectionData(mapper.writeValueAsString(convertToJDBCConnectionBean(connection, false)));
        bean.setConnectionType(CONNECTION_TYPE);
        return bean;
    }

    /**
     * jdbc数据源的确认添加逻辑
     *
     * @param bean 【入参】连接描述基础信息
     * @return 【出参】是否添加成功
     * @throws Exception jdbc连接不合法
     */
    @Override
    public boolean addConnection(ConnectionInfoBean bean) throws Exception {
        // Conversion already runs validateSettings and can throw before anything is stored; the
        // database type is checked before the parent saves, and the metric handler is called after
        // the save whatever flag the parent returns.
        JDBCDatabaseConnection connection = convertToJDBCConnection(bean.getConnectionName(), bean.getConnectionData());
        DatabaseTypeValidateUtil.validateDatabaseType(connection.getDriver(), connection.feature());
        boolean addSucceeded = super.addConnection(bean);
        DatabaseConnectionMetricHandler.handleSaveConnection(connection, null);
        return addSucceeded;
    }

    /**
     * jdbc数据源的确认编辑逻辑
     *
     * @param oldName 【入参】旧连接名
     * @param bean    【入参】连接信息
     * @return 【出参】是否更新成功
     * @throws Exception jdbc连接不合法
     */
    @Override
    public boolean updateConnection(String oldName, ConnectionInfoBean bean) throws Exception {
        // Conversion uses oldName, so masked secrets are taken from the connection as it was saved
        // under its previous name.
        JDBCDatabaseConnection connection = convertToJDBCConnection(oldName, bean.getConnectionData());
        DatabaseTypeValidateUtil.validateDatabaseType(connection.getDriver(), connection.feature());
        boolean updateSucceeded = super.updateConnection(oldName, bean);
        DatabaseConnectionMetricHandler.handleSaveConnection(connection, null);
        return updateSucceeded;
    }

    @Override
    public void changeConfigBeforeSaved(ConnectionBean connectionBean) {
        JDBCDatabaseConnection jdbcConnection = (JDBCDatabaseConnection) connectionBean.getConnection();
        // Looks up the saved copy under the old name when one is given, otherwise under the new
        // name; a new connection has no saved copy and is left unchanged.
        String connectionName = StringUtils.isEmpty(connectionBean.getOldName()) ? connectionBean.getName() : connectionBean.getOldName();
        JDBCDatabaseConnection savedConnection = (JDBCDatabaseConnection) ConnectionConfig.getInstance().getConnectionWithoutCheck(connectionName);
        if (savedConnection == null) {
            return;
        }
        if (jdbcConnection.getDriverSource() == null) {
            jdbcConnection.setDriverSource(savedConnection.getDriverSource());
        }
        // Missing SSL or SSH settings are rebuilt from the saved connection by turning it into a
        // bean with secrets masked and passing that bean through createSsl or createSsh.
        if (jdbcConnection.getSsl() == null) {
            jdbcConnection.setSsl(createSsl(convertToJDBCConnectionBean(savedConnection, false)));
        }
        if (jdbcConnection.getSsh() == null) {
            jdbcConnection.setSsh(createSsh(convertToJDBCConnectionBean(savedConnection, false)));
        }
        DBCPConnectionPoolAttr dbcpAttr = jdbcConnection.getDbcpAttr();
        // The three keep-alive and eviction pool settings are handed to the ifNullSet setters
        // together with the saved connection's values.
        dbcpAttr.ifNullSetKeepAlive(savedConnection.getDbcpAttr().isKeepAlive());
        dbcpAttr.ifNullSetMaxEvictableIdleTimeMillis(savedConnection.getDbcpAttr().getMaxEvictableIdleTimeMillis());
        dbcpAttr.ifNullSetKeepAliveBetweenTimeMillis(savedConnection.getDbcpAttr().getKeepAliveBetweenTimeMillis());
    }

    @Override
    public JDBCConnectionBean convertToJDBCConnectionBean(Connection connection, boolean withPassword) {
        // The cast requires a JDBCDatabaseConnection; the SSH and SSL objects read below are
        // dereferenced without null checks.
        JDBCDatabaseConnection jdbcConnection = (JDBCDatabaseConnection) connection;
        JDBCConnectionBean jdbcConnectionBean = new JDBCConnectionBean();
        DBCPConnectionPoolAttr poolAttr = new DBCPConnectionPoolAttr();
        // If clone throws CloneNotSupportedException the exception is ignored and a fresh default
        // DBCPConnectionPoolAttr, without the connection's pool settings, is sent instead; either
        // way the live connection's attribute is not touched by the encryption below.
        try {
            poolAttr = (DBCPConnectionPoolAttr) jdbcConnection.getDbcpAttr().clone();
            // jdbcAttr对象克隆了validation query，要使用克隆后的对象
        } catch (CloneNotSupportedException ignored) {
        }
        // Encrypted for transmission; convertToJDBCConnection applies TransmissionTool.decrypt to
        // the same field when the bean comes back.
        poolAttr.setValidationQuery(TransmissionTool.encrypt(poolAttr.getValidationQuery()));
        KerberosAuthentication kerberosAuthentication = null;
        // For Kerberos the compatibility step runs on the live authentication object before its
        // principal and key path are read; for any other type the Kerberos fields are sent as
        // empty strings and useJaas as false.
        if (jdbcConnection.getAuthentication().type() == AuthenticationType.KERBEROS) {
            KerberosUtils.compatibilityProcess((KerberosAuthentication) jdbcConnection.getAuthentication());
            kerberosAuthentication = (KerberosAuthentication) jdbcConnection.getAuthentication();
        }
        // The password and SSH secret become "********" unless withPassword is true; the private
        // key path is filled only for SshType.KEY, and verifyCa is true only for a NORMAL SSL
        // object with verification on.
        return jdbcConnectionBean.newCharsetName(jdbcConnection.getNewCharsetName())
                .originalCharsetName(jdbcConnection.getOriginalCharsetName())
                .database(jdbcConnection.getDatabase())
                .user(jdbcConnection.getUser())
                .driver(jdbcConnection.getDriver())
                .password(withPassword ? jdbcConnection.getPassword() : "********")
                .schema(jdbcConnection.getSchema())
                .url(jdbcConnection.getURL())
                .creator(jdbcConnection.getCreator())
                .source(jdbcConnection.getDriverSource())
                .connectionPoolAttr(DBCPConnectionPoolBean.create(poolAttr))
                .authType(kerberosAuthentication != null ? "kerberos" : "")
                .principal(kerberosAuthentication != null ? kerberosAuthentication.getPrincipal() : "")
                .keyPath(kerberosAuthentication != null ? kerberosAuthentication.getKeyPath() : "")
                .krb5Path(kerberosAuthentication != null ? KerberosUtils.getKrb5Path(kerberosAuthentication.getKeyPath(), kerberosAuthentication.getPrincipal()) : "")
                .useJaas(jdbcConnection.getAuthentication().type() == AuthenticationType.KERBEROS && ((KerberosAuthentication) jdbcConnection.getAuthentication()).getUseJaas())
                .fetchSize(jdbcConnection.getFetchSize())
                .identity(connection.getIdentity())
                .sshType(jdbcConnection.getSsh().getSshType().toString())
                .sshIp(((BaseSsh) jdbcConnection.getSsh()).getIp())
                .usingSsh(jdbcConnection.getSsh().isUsingSsh())
                .sshUser(((BaseSsh) jdbcConnection.getSsh()).getUser())
                .sshPort(((BaseSsh) jdbcConnection.getSsh()).getPort())
                .redirectPort(jdbcConnection.getSsh().getRedirectPort())
                .redirectIp(jdbcConnection.getSsh().getRedirectIp())
                .sshTimeOut(((BaseSsh) jdbcConnection.getSsh()).getTimeOut())
                .sshSecret(withPassword ? ((BaseSsh) jdbcConnection.getSsh()).getSecret() : "********")
                .sshPrivateKeyPath(jdbcConnection.getSsh().getSshType() == SshType.KEY ? ((KeyVerifySsh) jdbcConnection.getSsh()).getPrivateKeyPath() : "")
                .usingSsl(jdbcConnection.getSsl().isUsingSsl())
                .sslType(jdbcConnection.getSsl().getSslType().toString())
                .sslClientCertificate(((BaseSsl) jdbcConnection.getSsl()).getClientCertificate())
                .sslClientPrivateKey(((BaseSsl) jdbcConnection.getSsl()).getClientPrivateKey())
                .caCertificate(((BaseSsl) jdbcConnection.getSsl()).getCaCertificate())
                .properties(jdbcConnection.getProperties())
                .verifyCa(jdbcConnection.getSsl().getSslType() == SslType.NORMAL && ((NormalSsl) jdbcConnection.getSsl()).isVerifyCa());
    }

    @Override
    public void testConnection(Connection connection) throws Exception {
        // Order matters: the database type check runs first, then validateSettings maps driver and
        // SQL errors to web exceptions, and only then is a real connection attempted.
        DatabaseTypeValidateUtil.validateDatabaseType(connection.getDriver(), connection.feature());
        validateSettings((JDBCDatabaseConnection) connection);
        connection.testConnection();
    }

    /**
     * 获取数据库的架构
     */
    @Override
    public String[] getSchema(Connection connection) throws Exception {
        // The schema cache is refreshed before the list is read so newly created schemas appear; a
        // connection without schemas gets an empty array, not null.
        if (connection.hasSchema()) {
            DataCoreUtils.refreshSchema(connection);
            return DataCoreUtils.getDatabaseSchema(connection);
        }
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    /**
     * 将jdbc连接转换成实体
     *
     * @param name 【入参】连接名
     * @param data 【入参】连接信息
     * @return 【出参】连接实体
     */
    private JDBCDatabaseConnection convertToJDBCConnection(String name, String data) throws Exception {
        JDBCDatabaseConnection connection = new JDBCDatabaseConnection();
        JDBCConnectionBean bean = mapper.readValue(data, JDBCConnectionBean.class);
        // A non-empty name overrides the name inside the JSON; that name is the key
        // decryptPassword uses to find the saved connection and is the one shown in the fetch-size
        // log.
        if (StringUtils.isNotEmpty(name)) {
            bean.setConnectionName(name);
        }
        DBCPConnectionPoolAttr connectionPoolAttr = new DBCPConnectionPoolAttr();
        // After copying the bean's pool properties, three are overridden: the validation query is
        // decrypted, and both evictable idle times are scaled by 1000, so 1800 in the bean becomes
        // 1800000 on the pool attribute.
        BeanUtils.copyProperties(bean.getConnectionPoolAttr(), connectionPoolAttr);
        connectionPoolAttr.setValidationQuery(TransmissionTool.decrypt(connectionPoolAttr.getValidationQuery()));
        connectionPoolAttr.setMinEvictableIdleTimeMillis(bean.getConnectionPoolAttr().getMinEvictableIdleTimeMillis() * 1000);
        connectionPoolAttr.setMaxEvictableIdleTimeMillis(bean.getConnectionPoolAttr().getMaxEvictableIdleTimeMillis() * 1000L);
        connection.setDatabase(bean.getDatabase());
        connection.setSchema(bean.getSchema());
        connection.setDriver(bean.getDriver());
        connection.setURL(bean.getUrl());
        // Empty charset names are stored as null instead of empty strings.
        connection.setOriginalCharsetName(StringUtils.isEmpty(bean.getOriginalCharsetName()) ? null : bean.getOriginalCharsetName());
        connection.setNewCharsetName(StringUtils.isEmpty(bean.getNewCharsetName()) ? null : bean.getNewCharsetName());
        connection.setCreator(bean.getCreator());
        connection.setDriverSource(bean.getDriverSource());
        connection.setDbcpAttr(connectionPoolAttr);
        // Any non-empty authType leads to Kerberos authentication; with an empty one the
        // connection keeps its default authentication.
        if (StringUtils.isNotEmpty(bean.getAuthType())) {
            connection.setAuthentication(new KerberosAuthentication(bean.getPrincipal(), bean.getKeyPath(), bean.isUseJaas()));
        }
        connection.setUser(bean.getUser());
        // A masked password is swapped for the saved connection's password when the SSH endpoint
        // is unchanged; any other value is decrypted.
        connection.setPassword(decryptPassword(bean.getConnectionName(), bean.getPassword(), bean.isUsingSsh(),
                bean.getSshIp(), bean.getSshPort(), JDBCDatabaseConnection::getPassword));
        connection.setProperties(bean.getProperties());
        setFetchSize(bean, connection);
        // The identity is set only when the bean has one, so a missing identity leaves the new
        // connection's default in place.
        if (bean.getIdentity() != null) {
            connection.setIdentity(bean.getIdentity());
        }
        // SSH and SSL are built before validateSettings so the check sees the complete connection.
        connection.setSsh(createSsh(bean));
        connection.setSsl(createSsl(bean));
        validateSettings(connection);
        return connection;
    }

    private Ssl createSsl(JDBCConnectionBean bean) {
        // The result is always a NormalSsl; verify-CA and cipher are copied only when sslType is
        // "NORMAL", while the switch and certificate fields are copied for every type.
        BaseSsl baseSsl = new NormalSsl();
        if (SslType.NORMAL.toString().equals(bean.getSslType())) {
            ((NormalSsl) baseSsl).setVerifyCa(bean.isVerifyCa());
            ((NormalSsl) baseSsl).setCipher(bean.getSslCipher());
        }
        baseSsl.setUsingSsl(bean.isUsingSsl());
        baseSsl.setClientCertificate(bean.getSslClientCertificate());
        baseSsl.setClientPrivateKey(bean.getSslClientPrivateKey());
        baseSsl.setCaCertificate(bean.getCaCertificate());
        return baseSsl;
    }

    private Ssh createSsh(JDBCConnectionBean bean) {
        String sshType = bean.getSshType();
        // The string "KEY" selects KeyVerifySsh, which also carries the private key path; any
        // other value, null included, gives NormalSsh.
        BaseSsh baseSsh = SshType.KEY.toString().equals(sshType) ? new KeyVerifySsh() : new NormalSsh();
        if (baseSsh instanceof KeyVerifySsh) {
            ((KeyVerifySsh) baseSsh).setPrivateKeyPath(bean.getSshPrivateKeyPath());
        }
        baseSsh.setIp(bean.getSshIp());
        baseSsh.setUsingSsh(bean.isUsingSsh());
        baseSsh.setPort(bean.getSshPort());
        baseSsh.setUser(bean.getSshUser());
        baseSsh.setRedirectIp(bean.getRedirectIp());
        baseSsh.setRedirectPort(bean.getRedirectPort());
        // The SSH secret follows the same masked-or-decrypt rule as the password, reading the
        // saved secret from the stored connection's SSH object.
        baseSsh.setSecret(decryptPassword(bean.getConnectionName(), bean.getSshSecret(), bean.isUsingSsh(),
                bean.getSshIp(), bean.getSshPort(), jdbcConnection -> ((BaseSsh) jdbcConnection.getSsh()).getSecret()));
        baseSsh.setKeepAlive(bean.getSshKeepAlive());
        baseSsh.setTimeOut(bean.getSshTimeOut());
        return baseSsh;
    }

    private void validateSettings(JDBCDatabaseConnection database) throws Exception {
        try {
            // DriverClassNotFoundException becomes DriverNotFoundException, a SQLException becomes
            // SpecialCharProhibitException with the same message, and any other exception is
            // rethrown as it is.
            database.validateSettings();
        } catch (Exception e) {
            if (e instanceof DriverClassNotFoundException) {
                throw new DriverNotFoundException();
            } else if (e instanceof SQLException) {
                throw new SpecialCharProhibitException(e.getMessage());
            } else {
                throw e;
            }
        }
    }

    /**
     * When WebServiceUtils.isDefaultPassword accepts the value, the stored secret is returned only
     * if a name is given, the saved connection is a JDBCDatabaseConnection and the SSH host and
     * port are unchanged; otherwise the placeholder itself is returned. Example: only the URL is
     * edited and the password arrives masked, so the saved password is reused; any other input is
     * decrypted with TransmissionTool.
     */
    private String decryptPassword(String name, String password, boolean usingSsh, String sshIp, int sshPort, Function<JDBCDatabaseConnection, String> function) {
        if (WebServiceUtils.isDefaultPassword(password)) {
            if (StringUtils.isNotEmpty(name)) {
                Connection connection = ConnectionConfig.getInstance().getConnectionWithoutCheck(name);
                return (connection instanceof JDBCDatabaseConnection) ? (sshIpAndSshPortNotUpdate((JDBCDatabaseConnection) connection, usingSsh, sshIp, sshPort) ? function.apply((JDBCDatabaseConnection) connection) : password) : password;
            }
            return password;
        }
        return TransmissionTool.decrypt(password);
    }

    /**
     * With SSH off the endpoint counts as unchanged; with SSH on the saved Ssh must be a BaseSsh
     * and both host and port must match, so a saved port 22 against a new 2222 gives false.
     */
    private boolean sshIpAndSshPortNotUpdate(JDBCDatabaseConnection connection, boolean usingSsh, String newSshIp, int newSshPort) {
        if (!usingSsh) {
            return true;
        }
        Ssh ssh = connection.getSsh();
        if (!(ssh instanceof BaseSsh)) {
            return false;
        }
        BaseSsh baseSsh = (BaseSsh) ssh;
        return isSshIpUpdate(baseSsh.getIp(), newSshIp) && (baseSsh.getPort() == newSshPort);
    }

    /**
     * Returns true when the hosts are equal, or when the new host is the literal string "hostname"
     * whatever was saved.
     */
    private boolean isSshIpUpdate(String configSshIp, String newSshIp) {
        return StringUtils.equals(newSshIp, "hostname") || StringUtils.equals(configSshIp, newSshIp);
    }
    private void setFetchSize(JDBCConnectionBean bean, Connection connection) {
        // The bean's fetch size is used when valid; otherwise the database value picks a default,
        // so "oracle" gives 128; with neither the connection keeps its existing fetch size, and
        // the value that ends up set is logged.
        int connectionBeanFetchSize = bean.getFetchSize();
        String connectionBeanDatabaseName = bean.getDatabase();
        if (DialectFactory.isValidFetchSize(connectionBeanFetchSize)) {
            connection.setFetchSize(connectionBeanFetchSize);
        } else if (FETCH_SIZE_MAP.containsKey(connectionBeanDatabaseName)) {
            Optional.ofNullable(FETCH_SIZE_MAP.get(connectionBeanDatabaseName)).ifPresent(connection::setFetchSize);
        }
        FineLoggerFactory.getLogger().info("[Connection] fetchSize set to {} for connection {}",
                connection.getFetchSize(), bean.getConnectionName());
    }
}
