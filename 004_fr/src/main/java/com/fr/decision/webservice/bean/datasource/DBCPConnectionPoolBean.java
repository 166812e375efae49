/*
 * Mutable pool-settings holder with a getter and a setter for every field, plus a static create
 * that copies a DBCPConnectionPoolAttr field by field. create is the only place that changes
 * units. The two evictable idle-time fields are divided by 1000, so after create they hold seconds
 * despite their Millis names. Every other time value, including the eviction-run interval, maxWait
 * and the keep-alive interval, is copied unchanged.
 */
package com.fr.decision.webservice.bean.datasource;

import com.fr.data.pool.DBCPConnectionPoolAttr;

/**
 * 连接池配置(接口收发用, 空闲回收时间单位为秒)
 */
public class DBCPConnectionPoolBean {

    private int initialSize;
    private int maxActive;
    private int maxIdle;
    private int minIdle;
    /**
     * Copied as is by create, with no division applied.
     */
    private long maxWait;
    private String validationQuery;
    private boolean testOnBorrow;
    private boolean testOnReturn;
    private boolean testWhileIdle;
    private long timeBetweenEvictionRunsMillis;
    private int numTestsPerEvictionRun;
    private long minEvictableIdleTimeMillis;
    /**
     * Wrapper types, here and in the next two fields, let null stand for unset. The primitive
     * fields instead read 0 or false when never set.
     */
    private Long maxEvictableIdleTimeMillis;
    private Boolean keepAlive;
    private Long keepAliveBetweenTimeMillis;

    /**
     * Setters store values exactly as given, with no unit conversion.
     */
    public DBCPConnectionPoolBean() {
    }

    public int getInitialSize() {
        return initialSize;
    }

    public void setInitialSize(int initialSize) {
        this.initialSize = initialSize;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    public int getMinIdle() {
        return minIdle;
    }

    public void setMinIdle(int minIdle) {
        this.minIdle = minIdle;
    }

    public long getMaxWait() {
        return maxWait;
    }

    public void setMaxWait(long maxWait) {
        this.maxWait = maxWait;
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
    }

    public boolean isTestOnBorrow() {
        return testOnBorrow;
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow = testOnBorrow;
    }

    public boolean isTestOnReturn() {
        return testOnReturn;
    }

    public void setTestOnReturn(boolean testOnReturn) {
        this.testOnReturn = testOnReturn;
    }

    public boolean isTestWhileIdle() {
        return testWhileIdle;
    }

    public void setTestWhileIdle(boolean testWhileIdle) {
        this.testWhileIdle = testWhileIdle;
    }

    public long getTimeBetweenEvictionRunsMillis() {
        return timeBetweenEvictionRunsMillis;
    }

    public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis) {
        this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
    }

    public int getNumTestsPerEvictionRun() {
        return numTestsPerEvictionRun;
    }

    public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun) {
        this.numTestsPerEvictionRun = numTestsPerEvictionRun;
    }

    /**
     * Holds whatever was last set; after create, the value is in seconds.
     */
    public long getMinEvictableIdleTimeMillis() {
        return minEvictableIdleTimeMillis;
    }

    public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
        this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
    }

    /**
     * Null when unset; after create, a set value is in seconds.
     */
    public Long getMaxEvictableIdleTimeMillis() {
        return maxEvictableIdleTimeMillis;
    }

    public void setMaxEvictableIdleTimeMillis(Long maxEvictableIdleTimeMillis) {
        this.maxEvictableIdleTimeMillis = maxEvictableIdleTimeMillis;
    }

    public Boolean getKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(Boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public Long getKeepAliveBetweenTimeMillis() {
        return keepAliveBetweenTimeMillis;
    }

    public void setKeepAliveBetweenTimeMillis(Long keepAliveBetweenTimeMillis) {
        this.keepAliveBetweenTimeMillis = keepAliveBetweenTimeMillis;
    }

    /**
     * 由连接池配置生成; 空闲回收时间由毫秒换算为秒
     */
    public static DBCPConnectionPoolBean create(DBCPConnectionPoolAttr attr) {
        DBCPConnectionPoolBean bean = new DBCPConnectionPoolBean();
        bean.initialSize = attr.getInitialSize();
        bean.maxActive = attr.getMaxActive();
        bean.maxIdle = attr.getMaxIdle();
        bean.minIdle = attr.getMinIdle();
        bean.maxWait = attr.getMaxWait();
        bean.validationQuery = attr.getValidationQuery();
        bean.testOnBorrow = attr.isTestOnBorrow();
        bean.testOnReturn = attr.isTestOnReturn();
        bean.testWhileIdle = attr.isTestWhileIdle();
        bean.timeBetweenEvictionRunsMillis = attr.getTimeBetweenEvictionRunsMillis();
        bean.numTestsPerEvictionRun = attr.getNumTestsPerEvictionRun();
        // Integer division truncates: 1800000 ms becomes 1800, 1500 ms becomes 1, and 999 ms
        // becomes 0.
        bean.minEvictableIdleTimeMillis = attr.getMinEvictableIdleTimeMillis() / 1000;
        // A null value stays null instead of being unboxed, which would throw; a value such as
        // 3600000 becomes 3600.
        Long max = attr.getMaxEvictableIdleTimeMillis();
        bean.maxEvictableIdleTimeMillis = max == null ? null : max / 1000;
        bean.keepAlive = attr.isKeepAlive();
        // Copied without the division applied to the idle times, so it keeps the attribute's own
        // unit.
        bean.keepAliveBetweenTimeMillis = attr.getKeepAliveBetweenTimeMillis();
        return bean;
    }
}
