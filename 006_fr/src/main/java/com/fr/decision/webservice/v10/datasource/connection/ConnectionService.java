/*
 * Serves the decision platform's data-connection endpoints: adding, deleting, updating, listing
 * and testing connections, editing locks, pool and license figures, Kerberos file uploads and JDY
 * app and certificate calls. Connection CRUD and listing go through the per-user connection
 * controller from ControllerFactory, and add, delete and update each submit an operation record
 * afterwards. Editing is guarded by a cluster lock per connection plus an edit status kept in
 * DecisionStatusService, which openConnection sets and the shutdown methods clear. Kerberos
 * uploads read the raw file bytes from a multipart request, check every caller-supplied path
 * against special characters and an expected suffix, then write files under a directory derived
 * from a principal.
 */
package com.fr.decision.webservice.v10.datasource.connection;

import com.fr.base.core.IgnoreBytesInputStream;
import com.fr.base.core.ParseResult;
import com.fr.base.core.PostParseUtils;
import com.fr.cbb.dialect.datasource.pool.info.PoolInfo;
import com.fr.cluster.ClusterBridge;
import com.fr.cluster.lock.ClusterLock;
import com.fr.config.Configuration;
import com.fr.data.auth.AuthenticationType;
import com.fr.data.auth.kerberos.KerberosAuthentication;
import com.fr.data.auth.kerberos.KerberosUtils;
import com.fr.data.auth.kerberos.Krb5Parser;
import com.fr.data.config.KdcTimeoutConfig;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.JDYConnection;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.config.Proxys;
import com.fr.decision.jdy.JDYDataManager;
import com.fr.decision.jdy.bean.JDYDataApp;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.connection.ConnectionStatus;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.JDBCConnectionBean;
import com.fr.decision.webservice.bean.datasource.kerberos.KerberosDetectResultBean;
import com.fr.decision.webservice.bean.datasource.kerberos.KerberosInfoBean;
import com.fr.decision.webservice.exception.general.ConnectionNotExistException;
import com.fr.decision.webservice.exception.general.ConnectionUnderEditException;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.ConnectionProcessorFactory;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.JDYConnectionProcessor;
import com.fr.file.ConnectionConfig;
import com.fr.general.CommonIOUtils;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.utils.WebServiceUtils;
import com.fr.regist.FRCoreContext;
import com.fr.stable.ArrayUtils;
import com.fr.stable.FileTypeInspector;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.third.org.apache.commons.io.FilenameUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ConnectionService implements ConnectionServiceProvider {

    /**
     * Volatile so the double-checked null test in getInstance sees a fully built proxy published
     * by another thread.
     */
    private static volatile ConnectionService instance = null;

    // CR LF, followed by the multipart boundary and "--" marks the end of the uploaded file
    private static final byte[] NEW_LINE_BYTES = new byte[]{13, 10};
    private static final byte[] BOUNDARY_END = new byte[]{'-', '-'};

    /**
     * Keys of the map returned by getConnectionLicInfo.
     */
    private static final String MAX_CONNECTION_NUM = "maxConnectionNum";
    private static final String CURRENT_CONNECTION_NUM = "currentConnectionNum";

    /**
     * Expected suffixes passed to checkFilePath: krb5 configuration paths must end in conf, keytab
     * paths in keytab.
     */
    private static final String SUFFIX_CONF = "conf";
    private static final String SUFFIX_KEYTAB = "keytab";

    /**
     * Lazily builds the singleton once under the class lock and stores the object returned by
     * Proxys.getProxy, so callers get that wrapper rather than the bare instance.
     */
    public static ConnectionService getInstance() {
        if (instance == null) {
            synchronized (ConnectionService.class) {
                if (instance == null) {
                    instance = Proxys.getProxy(new ConnectionService());
                }
            }
        }
        return instance;
    }


    @Override
    public void addConnection(String userId, ConnectionInfoBean bean) throws Exception {
        ControllerFactory.getInstance().getConnectionController(userId).addConnectionInfo(userId, bean);
        // The operation record is submitted only after the controller call returns; if it throws,
        // nothing is recorded.
        createOperateMessage(bean.getConnectionName(), "Dec-Log_Add");
    }

    @Override
    public void deleteConnection(String userId, String connectionName) throws Exception {
        ControllerFactory.getInstance().getConnectionController(userId).deleteConnectionInfoByName(userId, connectionName);
        createOperateMessage(connectionName, "Dec-Log_Delete");
    }

    @Override
    public void updateConnection(String userId, ConnectionInfoBean bean) throws Exception {
        ControllerFactory.getInstance().getConnectionController(userId).updateConnectionInfo(userId, bean);
        // Unlike add and delete, the record here is keyed by the connection id taken from the
        // bean.
        createOperateMessage(bean.getConnectionId(), "Dec-Log_Update");
    }

    @Override
    public String[] testConnection(String userId, ConnectionInfoBean bean) throws Exception {
        return ConnectionProcessorFactory.testConnectionWithSchemaReturn(bean);
    }

    @Override
    public boolean testDriverConflict(String username, String driver, String path) throws Exception {
        return ConnectionProcessorFactory.testDriverConflict(driver, path);
    }

    @Override
    public String getDriverPath(String userId, ConnectionInfoBean bean) throws Exception {
        return ConnectionProcessorFactory.getDriverPath(bean);
    }

    @Override
    public ConnectionInfoBean[] getConnections(String currentUserId) throws Exception {
        // The empty string is passed as the controller's second argument for both overloads of
        // this listing.
        return ControllerFactory.getInstance().getConnectionController(currentUserId).getConnections(currentUserId, StringUtils.EMPTY);
    }

    @Override
    public ConnectionInfoBean[] getConnections(String currentUserId, int authorityType) throws Exception {
        return ControllerFactory.getInstance().getConnectionController(currentUserId).getConnections(currentUserId, StringUtils.EMPTY, AuthorityType.fromInteger(authorityType));
    }

    @Override
    public List<JDBCConnectionBean> getJDBCDatabaseConnections(String currentUserId) throws Exception {
        // This overload fixes the authority to view authority; the one below maps an integer
        // through AuthorityType.fromInteger instead.
        JDBCConnectionBean[] JDBCConnectionBeans = ControllerFactory.getInstance().getConnectionController(currentUserId).getJDBCConnections(currentUserId, StringUtils.EMPTY, ViewAuthorityType.TYPE, true);
        return ArrayUtils.toList(JDBCConnectionBeans);
    }

    @Override
    public List<JDBCConnectionBean> getJDBCDatabaseConnections(String currentUserId, int authorityType) throws Exception {
        JDBCConnectionBean[] JDBCConnectionBeans = ControllerFactory.getInstance().getConnectionController(currentUserId).getJDBCConnections(currentUserId, StringUtils.EMPTY, AuthorityType.fromInteger(authorityType), true);
        return ArrayUtils.toList(JDBCConnectionBeans);
    }

    /**
     * Claims the edit status for a connection; the cluster lock makes the read-check-put of the
     * status atomic across nodes, so two users opening the same connection at once cannot both
     * pass the null check.
     */
    @Override
    public ConnectionStatus openConnection(String userName, String connectionId, String clientId) throws Exception {
        //获取集群锁
        ClusterLock clusterLock = ClusterBridge.getLockFactory().get(connectionId);

        try {
            clusterLock.lock();
            Connection connection = ConnectionConfig.getInstance().getConnectionWithoutCheck(connectionId);
            // A missing connection is rejected before any status is written.
            if (connection == null) {
                throw new ConnectionNotExistException();
            }
            ConnectionStatus status = new ConnectionStatus();
            //查看是否有锁
            ConnectionStatus old = DecisionStatusService.connectionEditService().get(connectionId);
            // Someone already holds the edit status, so the exception carries that holder's name
            // for the caller to report.
            if (old != null) {
                throw new ConnectionUnderEditException(old.getLockedBy());
            }
            status.setLockedBy(userName);
            status.setConnectionId(connectionId);
            // The client id is stored with the status so shutdownConnectionByClient can later
            // remove every status opened by that client in one call.
            DecisionStatusService.connectionEditService().put(connectionId, status, clientId);
            return status;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw e;
        } finally {
            clusterLock.unlock();
        }
    }

    @Override
    public void shutdownConnection(String userName, String connectionName) throws Exception {
        //这里需要判断下，必须这个人才能去结束（就算是管理员）
        ConnectionStatus connectionStatus = DecisionStatusService.connectionEditService().get(connectionName);
        // Only the user recorded as holder may clear the status; for anyone else, or when no
        // status exists, the call does nothing and raises no error.
        if (connectionStatus != null && ComparatorUtils.equals(userName, connectionStatus.getLockedBy())) {
            DecisionStatusService.connectionEditService().delete(connectionName);
        }
    }

    @Override
    public PoolInfo getConnectionPoolInfo(String currentUserId, String connectionName) throws Exception {
        // Requires view authority on the named connection before exposing any pool details.
        if (!ControllerFactory.getInstance().getConnectionController(currentUserId).hasAuthority(currentUserId, connectionName, ViewAuthorityType.TYPE)) {
            throw new NoPrivilegeException();
        }
        Connection connection = ConnectionConfig.getInstance().getConnectionWithoutCheck(connectionName);
        // Non-JDBC connections, and a null lookup result, yield an empty PoolInfo rather than an
        // error.
        if (!(connection instanceof JDBCDatabaseConnection)) {
            return new PoolInfo();
        }
        JDBCDatabaseConnection databaseConnection = (JDBCDatabaseConnection) connection;
        return databaseConnection.getPoolInfo();
    }

    @Override
    public void shutdownConnectionByClient(String clientId) throws Exception {
        // Removes edit statuses by the client id given to openConnection, for example when a
        // client goes away without closing each connection.
        DecisionStatusService.connectionEditService().deleteAlias(clientId);
    }

    @Override
    public Map<String, Integer> getConnectionLicInfo() {
        Map<String, Integer> licInfo = new HashMap<String, Integer>();
        // On a trial license the limit is reported as Integer.MAX_VALUE; otherwise it is the
        // license's data-connection level. Example: level 5 with 3 configured connections gives
        // maxConnectionNum 5 and currentConnectionNum 3.
        boolean limitNeeded = !FRCoreContext.getLicense().isOnTrial();
        int maxConnectionNum = limitNeeded ? FRCoreContext.getLicense().maxDataConnectionLevel() : Integer.MAX_VALUE;
        licInfo.put(MAX_CONNECTION_NUM, maxConnectionNum);
        licInfo.put(CURRENT_CONNECTION_NUM, ConnectionConfig.getInstance().getConnectionsWithoutCheck().size());
        return licInfo;
    }

    private void createOperateMessage(String connectionName, String operation) {
        // Both the module and item fields use the same key; connectionName fills the record's
        // target and operation is a localization key such as Dec-Log_Add.
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Data_Connection", "Dec-Data_Connection", connectionName, operation));
    }

    @Override
    public void setJaas(String connectionName, boolean useJaas) {
        // Silently ignores names that do not resolve to a JDBC connection, and JDBC connections
        // whose authentication is not Kerberos.
        Connection connection = ConnectionConfig.getInstance().getConnectionWithoutCheck(connectionName);
        if (!(connection instanceof JDBCDatabaseConnection)) {
            return;
        }
        JDBCDatabaseConnection databaseConnection = (JDBCDatabaseConnection) connection;
        if (databaseConnection.getAuthentication().type() == AuthenticationType.KERBEROS) {
            ((KerberosAuthentication) databaseConnection.getAuthentication()).setUseJaas(useJaas);
        }
    }

    @Override
    public KerberosDetectResultBean uploadKeytab(HttpServletRequest req, String keytabFileName, KerberosInfoBean kerberosInfo) {
        // Starts as a success result; if the uploaded keytab holds no principals it is returned as
        // is, with no files written and no principals or info set.
        KerberosDetectResultBean resultBean = new KerberosDetectResultBean(true, StringUtils.EMPTY, StringUtils.EMPTY);
        byte[] data = getByte(req);
        List<String> principals = KerberosUtils.getPrincipals(data);
        if (!CollectionUtils.isEmpty(principals)) {
            // The caller-supplied file name is validated before anything is written with it.
            checkFilePath(keytabFileName, SUFFIX_KEYTAB);
            KerberosUtils.writeKerberosConf(data, principals, keytabFileName);
            // The first principal found is treated as the default: its path form names the
            // directory for both the keytab and any rewritten krb5.conf.
            String defaultPrincipal = principals.get(0);
            String defaultPrincipalToPath = KerberosUtils.convertToPath(defaultPrincipal);

            // Only when the bean already names both a keytab and a krb5 configuration is the
            // existing krb5 file read and written again alongside the new keytab, so the pair
            // stays in the same principal directory.
            if (needChangeKrb5Conf(kerberosInfo)) {
                String krb5ConfPath = kerberosInfo.getKrb5ConfPath();
                checkFilePath(krb5ConfPath, SUFFIX_CONF);
                KerberosUtils.writeKerberosConf(ResourceIOUtils.readBytes(krb5ConfPath), principals, "krb5.conf");

                kerberosInfo.setKrb5ConfPath(KerberosUtils.getNormalFilePath(
                        StableUtils.pathJoin(defaultPrincipalToPath, "krb5.conf")));
            }

            // The bean is updated in place and echoed back, pointing at the new keytab location
            // and the default principal.
            kerberosInfo.setKeytabPath(KerberosUtils.getNormalFilePath(
                    StableUtils.pathJoin(defaultPrincipalToPath, keytabFileName)));
            kerberosInfo.setPrincipal(defaultPrincipal);
            resultBean.setPrincipals(principals);
            resultBean.setKerberosInfo(kerberosInfo);
        }

        return resultBean;
    }

    @Override
    public List<JDYDataApp> getJDYAllAppList(ConnectionInfoBean connectionInfo) throws Exception {
        return JDYDataManager.getProvider().getAllAppList((JDYConnection) JDYConnectionProcessor.KEY.convertToConnection(connectionInfo));
    }

    /**
     * Reads the uploaded file bytes from a multipart request: PostParseUtils.parse consumes the
     * leading part of the body and yields the boundary, and the rest of the stream is then read
     * through IgnoreBytesInputStream.
     */
    private byte[] getByte(HttpServletRequest req) {
        InputStream inputStream = null;
        ParseResult parseResult = null;
        String encoding = req.getCharacterEncoding();
        try {
            inputStream = req.getInputStream();
            parseResult = PostParseUtils.parse(inputStream, encoding);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e, e.getMessage());
            // An I/O failure is logged and rethrown unchecked, so callers of the upload methods
            // see a RuntimeException.
            throw new RuntimeException(e);
        }
        if (parseResult != null) {
            // Builds the closing delimiter CR LF, boundary, "--"; for a boundary of abc that is CR
            // LF a b c - -, which is handed to IgnoreBytesInputStream with the stream.
            byte[] bytes = ArrayUtils.addAll(ArrayUtils.addAll(NEW_LINE_BYTES, parseResult.getBoundary().getBytes()), BOUNDARY_END);
            if (inputStream != null) {
                InputStream fileDecorator = new IgnoreBytesInputStream(inputStream, bytes);
                byte[] data = CommonIOUtils.inputStream2Bytes(fileDecorator);
                if (data == null) {
                    throw new RuntimeException("Cannot read the uploaded file");
                }
                return data;
            }
        }

        // Falls back to an empty array when parsing gave no result.
        return new byte[0];
    }

    private boolean needChangeKrb5Conf(KerberosInfoBean kerberosInfo) {
        // True only when both paths are non-empty; an empty or null keytab path alone makes it
        // false.
        return StringUtils.isNotEmpty(kerberosInfo.getKeytabPath()) && StringUtils.isNotEmpty(kerberosInfo.getKrb5ConfPath());
    }

    @Override
    public KerberosDetectResultBean uploadKrb5(HttpServletRequest req, KerberosInfoBean kerberosInfo) throws IOException {
        byte[] data = getByte(req);
        // The KDC check result is returned to the caller, but the file is still written below
        // whether or not the check succeeded.
        KerberosDetectResultBean resultBean = checkKrb5(new ByteArrayInputStream(data));

        String keytabPath = kerberosInfo.getKeytabPath();
        // Principals come from the keytab already recorded in the bean, so this upload needs a
        // valid keytab path with a keytab suffix.
        checkFilePath(keytabPath, SUFFIX_KEYTAB);
        Collection<String> principals = KerberosUtils.getPrincipals(keytabPath);

        KerberosInfoBean kerberosInfoBean = new KerberosInfoBean();
        resultBean.setKerberosInfo(kerberosInfoBean);
        // The returned bean is fresh and carries only the new krb5 path, built under the kerberos
        // directory from the bean's principal.
        kerberosInfoBean.setKrb5ConfPath(
                StableUtils.pathJoin("kerberos", KerberosUtils.convertToPath(kerberosInfo.getPrincipal()), "krb5.conf"));
        KerberosUtils.writeKerberosConf(data, principals, "krb5.conf");

        return resultBean;
    }

    @Override
    public void uploadJDYSSLCertificate(HttpServletRequest req, String connectionName, String filename) throws Exception {
        // The name is checked for forbidden characters first, then its extension is checked with a
        // null signature argument, before any request bytes are read.
        if (WebServiceUtils.invalidFilePath(filename)) {
            throw new SpecialCharProhibitException();
        }
        //检查下后缀名和文件类型
        if (!FileTypeInspector.BLACKLIST.checkFileSignatureSuffix(null, FilenameUtils.getExtension(filename))) {
            throw new Exception("invalid suffix");
        }

        JDYDataManager.getProvider().uploadSSLCertificate(connectionName, filename, getByte(req));
    }

    /**
     * Parses the krb5 data and fails fast when the KDC is not reachable; the failure result
     * carries an error code string and a localized message that includes the configured KDC
     * timeout.
     */
    private KerberosDetectResultBean checkKrb5(InputStream inputStream) throws IOException {
        Krb5Parser parser = Krb5Parser.parse(inputStream);
        if (KerberosUtils.isNotKdcConnected(parser)) {
            return new KerberosDetectResultBean(false, "31300010", InterProviderFactory.getProvider().getLocText("Dec_Kdc_Server_Not_Connect_In_TimeOut",
                    String.valueOf(KdcTimeoutConfig.getInstance().getTimeout())));
        }

        Collection<String> aes256Keys = parser.getAes256Keys();
        // AES-256 keys only produce a warning listing them; the result is still a success.
        if (!aes256Keys.isEmpty()) {
            FineLoggerFactory.getLogger().warn(StringUtils.join(",", aes256Keys.toArray(new String[0])) + InterProviderFactory.getProvider().getLocText("Dec_Only_Exist_Aes256_Encryption"));
        }

        return new KerberosDetectResultBean(true, StringUtils.EMPTY, StringUtils.EMPTY);
    }

    @Override
    public Map<String, String> switchPrincipal(KerberosInfoBean kerberosInfoBean) {
        Map<String, String> paths = new HashMap<>();

        String principalPath = KerberosUtils.convertToPath(kerberosInfoBean.getPrincipal());
        // The keytab is handled first, so an invalid keytab path throws before the krb5 file is
        // touched.
        switchKeytabPath(paths, kerberosInfoBean, principalPath);
        switchKrb5Conf(paths, kerberosInfoBean, principalPath);

        return paths;
    }

    private void switchKeytabPath(Map<String, String> paths, KerberosInfoBean kerberosInfoBean, String principalPath) {
        checkFilePath(kerberosInfoBean.getKeytabPath(), SUFFIX_KEYTAB);
        // Only the file name of the old path is kept and placed under the principal directory; for
        // example a keytab at a/b/user.keytab becomes the principal path joined with user.keytab.
        String keytabPath = StableUtils.pathJoin(principalPath, ResourceIOUtils.getName(kerberosInfoBean.getKeytabPath()));
        paths.put("keytabPath", KerberosUtils.getNormalFilePath(keytabPath));
        KerberosUtils.writeToFiles(kerberosInfoBean.getKeytabPath(), keytabPath);
    }

    private void switchKrb5Conf(Map<String, String> paths, KerberosInfoBean kerberosInfoBean, String principalPath) {
        // When no krb5 path is set the map still gets the krb5ConfPath key, with an empty value.
        String path = StringUtils.EMPTY;
        if (StringUtils.isNotEmpty(kerberosInfoBean.getKrb5ConfPath())) {
            checkFilePath(kerberosInfoBean.getKrb5ConfPath(), SUFFIX_CONF);
            String krb5ConfPath = StableUtils.pathJoin(principalPath, ResourceIOUtils.getName(kerberosInfoBean.getKrb5ConfPath()));
            path = KerberosUtils.getNormalFilePath(krb5ConfPath);
            KerberosUtils.writeToFiles(kerberosInfoBean.getKrb5ConfPath(), krb5ConfPath);
        }
        paths.put("krb5ConfPath", path);
    }

    @Override
    public Collection<String> getPrincipals(String keytabPath) {
        return KerberosUtils.getPrincipals(keytabPath);
    }

    @Override
    public void setKdcTimeout(int timeout) {
        // The timeout is changed inside a configuration transaction; targets names
        // KdcTimeoutConfig as the configuration that transaction covers.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                KdcTimeoutConfig.getInstance().setTimeout(timeout);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{KdcTimeoutConfig.class};
            }
        });
    }

    public Boolean limitDatabaseType() {
        return FRCoreContext.getLicense().limitDatabaseType();
    }

    /**
     * Shared path guard for the Kerberos methods: forbidden characters raise
     * SpecialCharProhibitException, and a path not ending in the expected suffix raises a plain
     * RuntimeException.
     */
    private void checkFilePath(String filePath, String suffix) {
        if (WebServiceUtils.invalidFilePath(filePath)) {
            throw new SpecialCharProhibitException();
        }

        if (!WebServiceUtils.checkFileSuffix(filePath, suffix)) {
            throw new RuntimeException("invalid suffix");
        }
    }
}
