/*
 * Static registry for services that the data connection module sets when it starts; other code
 * reads them back through the getters. The fields are volatile, so a value set on one thread is
 * seen by others. Only the connection config getter falls back to a global instance; the other two
 * getters return null until their setter has run.
 */
package com.fr.datasource.api;

import com.fr.data.core.db.JDBCSecurityConfiguration;
import com.fr.data.core.db.comon.CommonProviderImpl;
import com.fr.file.ConnectionConfig;

/**
 * 数据连接模块启动时登记的各项服务
 */
public class DatasourceApiFactory {

    private static volatile ConnectionConfig connectionConfigProvider;

    private static volatile JDBCSecurityConfiguration jdbcSecurityConfigurationProvider;

    private static volatile CommonProviderImpl commonProvider;

    private DatasourceApiFactory() {
    }

    /**
     * @return 数据连接配置, 数据连接模块没有启动时为全局配置
     */
    public static ConnectionConfig getConnectionConfigProvider() {
        // The volatile field is read once into a local, so the null check and the returned value
        // cannot differ if another thread changes the field between them.
        ConnectionConfig provider = connectionConfigProvider;
        return provider == null ? ConnectionConfig.getInstance() : provider;
    }

    public static void setConnectionConfigProvider(ConnectionConfig provider) {
        connectionConfigProvider = provider;
    }

    public static JDBCSecurityConfiguration getJdbcSecurityConfigurationProvider() {
        return jdbcSecurityConfigurationProvider;
    }

    public static void setJdbcSecurityConfigurationProvider(JDBCSecurityConfiguration provider) {
        jdbcSecurityConfigurationProvider = provider;
    }

    public static CommonProviderImpl getCommonProvider() {
        return commonProvider;
    }

    public static void setCommonProvider(CommonProviderImpl provider) {
        commonProvider = provider;
    }
}
