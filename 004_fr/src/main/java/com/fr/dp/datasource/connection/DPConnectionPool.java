/*
 * Static registry that turns a connection name into a connection object and caches it by name.
 * Explicitly registered JDBC connections win. Otherwise the saved definition in ConnectionConfig
 * decides the kind. A relational definition becomes an FRConnection, whose datasource type comes
 * from plugin providers, registered mappings or the driver. A non-relational definition becomes a
 * connection built by a file provider plugin or an annotated bean class. Cached entries are
 * rebuilt when the saved definition no longer equals the one they were built from.
 */
package com.fr.dp.datasource.connection;

import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.DPContext;
import com.fr.dp.beans.factory.BeanFactory;
import com.fr.dp.datasource.annotation.NRdbmsConnection;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.plugin.RdbmsDatasourceProvider;
import com.fr.dp.datasource.ds.plugin.file.FileDatasourceProvider;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plugin.ExtraFdlClassManager;
import com.fr.file.ConnectionConfig;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DPConnectionPool {

    /**
     * Filled only by register(JdbcConnection), and consulted first by both public getters.
     */
    private static final Map<String, DPRdbmsConnection> REGISTER_CONN_MAP = new ConcurrentHashMap<>();
    /**
     * FRConnections built from saved definitions, keyed by connection name.
     */
    private static final Map<String, FRConnection> FR_CONN_MAP = new ConcurrentHashMap<>();

    /**
     * Non-relational connections built from annotated classes; connections from file provider
     * plugins are not cached here.
     */
    private static final Map<String, AbstractNRdbmsConnection> NRDBMS_CONN_MAP = new ConcurrentHashMap<>();

    /**
     * Maps a saved connection's database value to a datasource type; filled by register(String,
     * String).
     */
    private static final Map<String, String> DS_TYPE_MAP = new ConcurrentHashMap<>();

    /**
     * 获取rdbms连接
     *
     * @param connName 设计期连接
     * @return rdbms连接
     */
    public static DPRdbmsConnection getRdbmsConnection(String connName) {
        DPRdbmsConnection connection;
        // A registered connection is returned without consulting ConnectionConfig.
        if ((connection = REGISTER_CONN_MAP.get(connName)) == null) {
            Connection frConnect = ConnectionConfig.getInstance().getConnection(connName);
            FRConnection frConnection = FR_CONN_MAP.get(connName);
            // When the saved definition no longer equals the one the cached FRConnection was built
            // from, a new FRConnection replaces it.
            if (frConnection == null || !frConnection.getFrConnection().equals(frConnect)) {
                // Throws FineDPException when the name has no saved definition or the definition
                // is not JDBC.
                frConnection = getConnection(frConnect, connName);
                FR_CONN_MAP.put(connName, frConnection);
            }
            connection = frConnection;
        }
        return connection;
    }

    /**
     * 获取连接，rdbms或非rdbms
     *
     * @param connName
     * @return
     */
    public static DPConnection getConnection(String connName) {
        DPRdbmsConnection connection;
        if ((connection = REGISTER_CONN_MAP.get(connName)) == null) {
            Connection frConnect = ConnectionConfig.getInstance().getConnection(connName);
            // Only non-relational definitions take this path. Everything else, including a missing
            // definition, goes through getRdbmsConnection, which reports the missing name.
            if (frConnect instanceof DPNRdbmsConnectionConf) {
                return getNRdbmsConnection(connName, DatasourceService.INSTANCE.getDatasourceByDbName(connName).dsType());
            }
            return getRdbmsConnection(connName);
        }
        return connection;
    }

    private static FRConnection getConnection(Connection frConnect, String connName) {
        checkConnection(frConnect, connName);

        String dsType = getDsType(frConnect);
        DPLogger.getLogger().debug("DBName is : {}, dsType is : {}", connName, dsType);

        // The cast relies on checkConnection having rejected non-JDBC definitions.
        return FRConnection.of((JDBCDatabaseConnection) frConnect, dsType, connName);
    }

    private static void checkConnection(Connection frConnect, String dbName) {
        if (frConnect == null) {
            // A blank name gets a generic message; otherwise the message names the missing
            // connection.
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ABSENT_ERROR_CODE, StringUtils.isBlank(dbName) ? "DBName is empty." : String.format("DBName[%s] is not exist.", dbName));
        }
        if (!(frConnect instanceof JDBCDatabaseConnection)) {
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ABSENT_ERROR_CODE, String.format("FR connection[%s] absent.", dbName));
        }
    }

    private static String getDsType(Connection frConnect) {
        // 定制关系数据库的连接类型与官方连接类型相同时，返回定制的数据源类型
        Set<RdbmsDatasourceProvider> datasourceProviders = ExtraFdlClassManager.getInstance().getArray("RdbmsDatasourceProvider");
        // Providers are matched by connection type against the definition's database value. The
        // first match wins, so with two matching providers the result depends on the set's
        // iteration order.
        Optional<RdbmsDatasourceProvider> first = datasourceProviders.stream().filter(provider -> frConnect.getDatabase().equals(provider.connectionType())).findFirst();
        if (first.isPresent()) {
            return first.get().dsType();
        }

        // 已注册的连接类型映射，没有则按驱动取原生dsType
        String dsType = DS_TYPE_MAP.get(frConnect.getDatabase());
        // Precedence is plugin provider, then registered mapping, then driver; a database value
        // registered as X resolves to X even if its driver maps to another type.
        if (dsType == null) {
            dsType = DatasourceType.INSTANCE.getDSType(frConnect.getDriver());
        }
        return dsType;
    }

    /**
     * 注册连接
     */
    public static void register(JdbcConnection connection) {
        // A later register call with the same DB name replaces the earlier connection.
        REGISTER_CONN_MAP.put(connection.getDBName(), connection);
    }

    /**
     * 注册连接类型映射  connection database ==> dsType
     *
     * @param database 数据库
     * @param dsType   数据源类型
     */
    public static void register(String database, String dsType) {
        DS_TYPE_MAP.put(database, dsType);
    }

    /**
     * 获取非rdbms连接
     *
     * @param connName
     * @return
     */
    public static <T extends DPNRdbmsConnection<?>> T getNRdbmsConnection(String connName) {
        String dsType = DatasourceService.INSTANCE.getDatasourceByDbName(connName).dsType();
        return getNRdbmsConnection(connName, dsType);
    }

    /**
     * 获取非rdbms连接
     *
     * @param connName 连接名
     * @param dsType   数据源类型
     * @param <T>      返回类型参数
     * @return 连接
     */
    public static <T extends DPNRdbmsConnection<?>> T getNRdbmsConnection(String connName, String dsType) {

        // File provider plugins take precedence and build a new connection on every call, without
        // caching.
        Set<FileDatasourceProvider> datasourceProviders = ExtraFdlClassManager.getInstance().getArray("FileDatasourceProvider");
        Optional<FileDatasourceProvider> first = datasourceProviders.stream().filter(provider -> dsType.equals(provider.dsType())).findFirst();
        if (first.isPresent()) {
            // The cast assumes the saved definition for a file type is a DPNRdbmsConnectionConf.
            return (T) first.get().getNRdbmsConnection((DPNRdbmsConnectionConf) ConnectionConfig.getInstance().getConnection(connName));
        }

        Connection connectionConf = ConnectionConfig.getInstance().getConnection(connName);
        AbstractNRdbmsConnection<DPNRdbmsConnectionConf> connection;
        // A cached connection is reused only while its configuration equals the current saved
        // definition; otherwise one is rebuilt below and replaces it.
        if ((connection = NRDBMS_CONN_MAP.get(connName)) != null && connection.getConnectionConf().equals(connectionConf)) {
            return (T) connection;
        }


        try {
            BeanFactory beanFactory = DPContext.get();
            // Scans the classes annotated with NRdbmsConnection and uses the first whose dsType
            // equals the requested one, passing the saved definition to getBean.
            List<Class<?>> classesByAnnotations = beanFactory.getClassesByAnnotations(NRdbmsConnection.class);
            for (Class<?> classesByAnnotation : classesByAnnotations) {
                NRdbmsConnection annotation = classesByAnnotation.getAnnotation(NRdbmsConnection.class);
                String s = annotation.dsType();
                if (s.equals(dsType)) {
                    DPNRdbmsConnection<?> nRdbmsConnection = (DPNRdbmsConnection<?>) beanFactory.getBean(classesByAnnotation, connectionConf);
                    // The cast requires the annotated class to extend AbstractNRdbmsConnection; if
                    // it does not, the catch below turns the failure into an error.
                    NRDBMS_CONN_MAP.put(connName, (AbstractNRdbmsConnection) nRdbmsConnection);
                    return (T) nRdbmsConnection;
                }
            }
        } catch (Exception e) {
            // Any failure while scanning or building is logged and rethrown as
            // GET_NREBMS_CONNECTION_ERROR with a localized message.
            DPLogger.getLogger().error(DatasourceErrorCode.GET_NREBMS_CONNECTION_ERROR.getDescription(), e);
            String error = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Conn_Get_Error");
            throw FineDPException.asException(DatasourceErrorCode.GET_NREBMS_CONNECTION_ERROR, error);
        }

        // Reached only when no annotated class declares the requested dsType.
        throw FineDPException.asException(DatasourceErrorCode.CAN_NOT_FIND_DS_TYPE_ERROR, "Can't find class for dsType:" + dsType);
    }

}
