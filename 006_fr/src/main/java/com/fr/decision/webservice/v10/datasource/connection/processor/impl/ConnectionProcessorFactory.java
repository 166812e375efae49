/*
 * Keeps a registry of ConnectionTypeProcessor objects and sends each operation to the one that
 * accepts it. Incoming ConnectionInfoBean data is matched by type name, and saved connections by
 * Connection class. Registration puts the newest processor first, so the front-to-back scans
 * prefer it. It also finds the file a JDBC driver class loads from and compares that location with
 * an expected path to detect conflicts.
 */
package com.fr.decision.webservice.v10.datasource.connection.processor.impl;

import com.fr.data.driver.DriverLoaderManager;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.exception.connection.ConnectionTypeNotAdapted;
import com.fr.decision.webservice.v10.datasource.connection.processor.ConnectionTypeProcessor;

import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据连接处理器的注册与分派: 按连接类型名或连接类找到处理器
 */
public class ConnectionProcessorFactory {

    /**
     * CopyOnWriteArrayList lets lookups iterate while other threads register or unregister; each
     * scan sees a stable snapshot.
     */
    private static final List<ConnectionTypeProcessor> PROCESSORS = new CopyOnWriteArrayList<>();

    private ConnectionProcessorFactory() {
    }

    /**
     * 注册处理器; 同类型的处理器后注册的优先
     */
    public static void register(ConnectionTypeProcessor processor) {
        // Removing first, by equals, keeps one entry per processor, so registering again moves it
        // to the front; with [A, B], registering B gives [B, A].
        PROCESSORS.remove(processor);
        PROCESSORS.add(0, processor);
    }

    public static void unregister(ConnectionTypeProcessor processor) {
        PROCESSORS.remove(processor);
    }

    public static List<ConnectionTypeProcessor> getProcessors() {
        // Returns a copy, so changes by the caller do not alter the registry.
        return new ArrayList<>(PROCESSORS);
    }

    /**
     * @param connectionType 连接类型名
     * @throws ConnectionTypeNotAdapted 没有能处理该类型的处理器
     */
    public static ConnectionTypeProcessor getProcessor(String connectionType) {
        // Scans newest first; the first processor whose type list contains the name wins, and a
        // processor returning a null list is skipped.
        for (ConnectionTypeProcessor processor : PROCESSORS) {
            List<String> types = processor.acceptConnectionTypes();
            if (types != null && types.contains(connectionType)) {
                return processor;
            }
        }
        throw new ConnectionTypeNotAdapted(connectionType);
    }

    /**
     * @param connection 连接
     * @throws ConnectionTypeNotAdapted 没有能处理该连接类的处理器
     */
    public static ConnectionTypeProcessor getProcessor(Connection connection) {
        // The first pass accepts exact class matches only. If processor P lists class S and a
        // newer processor Q lists a superclass of S, an S object still goes to P. A null
        // connection ends in a NullPointerException from getClass.
        for (ConnectionTypeProcessor processor : PROCESSORS) {
            List<Class<? extends Connection>> classes = processor.acceptConnections();
            if (classes == null) {
                continue;
            }
            for (Class<? extends Connection> c : classes) {
                if (c == connection.getClass()) {
                    return processor;
                }
            }
        }
        // This pass runs only when no exact match exists; the first processor listing any
        // supertype of the object's class wins.
        for (ConnectionTypeProcessor processor : PROCESSORS) {
            List<Class<? extends Connection>> classes = processor.acceptConnections();
            if (classes == null) {
                continue;
            }
            for (Class<? extends Connection> c : classes) {
                if (c.isInstance(connection)) {
                    return processor;
                }
            }
        }
        throw new ConnectionTypeNotAdapted(connection.getClass().getName());
    }

    /**
     * 把保存的连接转换成接口数据
     *
     * @param connectionName 连接名
     */
    public static ConnectionInfoBean createConnectionInfoBean(String connectionName, Connection connection) throws Exception {
        ConnectionTypeProcessor processor = getProcessor(connection);
        ConnectionInfoBean bean = processor.convertToData(connection);
        bean.setConnectionName(connectionName);
        // The name doubles as the id, so a saved connection is identified by name through either
        // field.
        bean.setConnectionId(connectionName);
        if (bean.getConnectionType() == null) {
            bean.setConnectionType(processor.getConnectionType(connection));
        }
        bean.setCreator(connection.getCreator());
        return bean;
    }

    public static boolean addConnection(ConnectionInfoBean bean) throws Exception {
        return getProcessor(bean.getConnectionType()).addConnection(bean);
    }

    public static boolean updateConnection(String oldName, ConnectionInfoBean bean) throws Exception {
        return getProcessor(bean.getConnectionType()).updateConnection(oldName, bean);
    }

    /**
     * 测试连接并返回其模式(schema)列表
     */
    public static String[] testConnectionWithSchemaReturn(ConnectionInfoBean bean) throws Exception {
        ConnectionTypeProcessor processor = getProcessor(bean.getConnectionType());
        // getSchema runs only if testConnection returns without throwing, so a failed test never
        // yields a schema list.
        Connection connection = processor.convertToConnection(bean);
        processor.testConnection(connection);
        return processor.getSchema(connection);
    }

    /**
     * @return 驱动类实际从哪个文件加载; 非JDBC连接或找不到驱动时为空字符串
     */
    public static String getDriverPath(ConnectionInfoBean bean) throws Exception {
        Connection connection = getProcessor(bean.getConnectionType()).convertToConnection(bean);
        if (!(connection instanceof JDBCDatabaseConnection)) {
            return "";
        }
        JDBCDatabaseConnection jdbc = (JDBCDatabaseConnection) connection;
        // A null result from locate, meaning the class or its location was not found, becomes the
        // empty string.
        String location = locate(jdbc.getDriver(), driverClassLoader(jdbc.getDriverSource()));
        return location == null ? "" : location;
    }

    /**
     * @param driver 驱动类名
     * @param path   期望加载驱动的文件
     * @return 驱动类已能从其他位置加载时为true
     */
    public static boolean testDriverConflict(String driver, String path) {
        // Uses only this class's loader, not a driver-source loader, and compares the two paths
        // after turning backslashes into slashes. For example, location /srv/lib/a.jar with path
        // lib\a.jar gives false, and with path lib/b.jar gives true. A null path or a class that
        // is not found gives false.
        String location = locate(driver, ConnectionProcessorFactory.class.getClassLoader());
        return location != null && path != null && !location.replace('\\', '/').endsWith(path.replace('\\', '/'));
    }

    private static ClassLoader driverClassLoader(String driverSource) {
        // A null or empty source, or one for which DriverLoaderManager returns no loader, falls
        // back to the loader that loaded this factory.
        if (driverSource != null && !driverSource.isEmpty()) {
            ClassLoader loader = DriverLoaderManager.getClassLoader(driverSource);
            if (loader != null) {
                return loader;
            }
        }
        return ConnectionProcessorFactory.class.getClassLoader();
    }

    private static String locate(String className, ClassLoader loader) {
        if (className == null || className.isEmpty()) {
            return null;
        }
        try {
            // Passing false skips the static initializer, so driver code such as JDBC
            // self-registration does not run during the lookup.
            Class<?> c = Class.forName(className, false, loader);
            // Classes without a code source, such as bootstrap classes, yield null here.
            CodeSource source = c.getProtectionDomain().getCodeSource();
            URL url = source == null ? null : source.getLocation();
            return url == null ? null : decodedPath(url);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private static String decodedPath(URL url) {
        try {
            // Going through toURI decodes escapes such as %20. A URI without a path, or a URL that
            // is not a valid URI, falls back to the raw URL path, which stays encoded.
            String path = url.toURI().getPath();
            return path == null ? url.getPath() : path;
        } catch (URISyntaxException e) {
            return url.getPath();
        }
    }
}
