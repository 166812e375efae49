/*
 * Singleton service that reads the configuration database's current connection option and copies
 * it into a DBConfigBean.
 */
package com.fr.decision.webservice.v10.migration;

import com.fr.decision.webservice.bean.migration.DBConfigBean;
import com.fr.properties.finedb.FineDBProperties;
import com.fr.stable.db.option.DBOption;

/**
 * 平台配置库迁移相关的服务
 */
public class MigrationService {

    private static final MigrationService INSTANCE = new MigrationService();

    private MigrationService() {
    }

    public static MigrationService getInstance() {
        return INSTANCE;
    }

    /**
     * @return 当前使用的配置库连接信息(不含密码)
     */
    public DBConfigBean getFineDBConfig() {
        DBOption option = FineDBProperties.getInstance().get();
        DBConfigBean bean = new DBConfigBean();
        // Dialect and user name live in the option's Properties under DBOption keys, while driver
        // and URL have their own getters; no password is copied into the bean.
        bean.setDialectClass(option.getProperties().getProperty(DBOption.DIALECT));
        bean.setDriverClass(option.getDriverClass());
        bean.setUrl(option.getUrl());
        bean.setUsername(option.getProperties().getProperty(DBOption.USERNAME));
        return bean;
    }
}
