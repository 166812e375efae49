package com.fr.data.impl;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLable;

import java.lang.reflect.Proxy;
import java.util.List;

/**
 * 数据连接。
 */
public interface Connection extends XMLable {

    /**
     * Marker returned by createConnection when the connection has no JDBC side; compare by identity.
     */
    java.sql.Connection IGNORE = (java.sql.Connection) Proxy.newProxyInstance(
            Connection.class.getClassLoader(),
            new Class<?>[]{java.sql.Connection.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return "IGNORE";
                    case "isClosed":
                        return true;
                    case "close":
                        return null;
                    default:
                        throw new UnsupportedOperationException(method.getName());
                }
            });

    String getOriginalCharsetName();

    void setOriginalCharsetName(String charset);

    String getNewCharsetName();

    void setNewCharsetName(String charset);

    String getDriver();

    /**
     * The database (catalog) the connection opens; null when it names none.
     */
    default String getDatabase() {
        return null;
    }

    /**
     * The JDBC URL of the connection; null when it has none.
     */
    default String getUrl() {
        return null;
    }

    /**
     * Checks the settings before use; a connection without settings to check passes.
     */
    default void validateSettings() throws Exception {
    }

    /**
     * 测试连接
     */
    void testConnection() throws Exception;

    /**
     * 创建JDBC连接
     */
    java.sql.Connection createConnection() throws Exception;

    void addConnection(List<String> sqls, String identity, Class<? extends Connection>[] excludes);

    String connectMessage(boolean connectionType);

    String feature();

    String[] summary(String... sql);

    JSONObject toJSONObject() throws JSONException;

    boolean hasSchema();

    void setCreator(String userName);

    String getCreator();

    int getFetchSize();

    void setFetchSize(int fetchSize);

    String getIdentity();

    void setIdentity(String identity);
}
