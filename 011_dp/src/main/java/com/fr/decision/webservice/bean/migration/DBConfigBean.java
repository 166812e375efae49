/*
 * Plain holder of the dialect class, driver class, URL and user name of the configuration
 * database, filled field by field by MigrationService.getFineDBConfig and read back through its
 * getters.
 */
package com.fr.decision.webservice.bean.migration;

/**
 * 平台配置库的连接信息; 不含密码
 */
public class DBConfigBean {

    private String dialectClass;
    private String driverClass;
    private String url;
    private String username;

    /**
     * The no-argument constructor leaves every field null until the setters run.
     */
    public DBConfigBean() {
    }

    public String getDialectClass() {
        return dialectClass;
    }

    public void setDialectClass(String dialectClass) {
        this.dialectClass = dialectClass;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
