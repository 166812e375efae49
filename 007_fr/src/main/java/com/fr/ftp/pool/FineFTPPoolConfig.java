/*
 * Stores the FTP client pool settings as persisted config holders and turns them into a
 * commons-pool GenericObjectPoolConfig. getPoolConfig fetches the stored instance from
 * ConfigContext on first use and copies each value into a new pool config. A pool therefore sees
 * the values present when it was built, and the setters change only the stored holders.
 */
package com.fr.ftp.pool;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.third.org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class FineFTPPoolConfig extends DefaultConfiguration {
    /**
     * Filled lazily by getPoolConfig; volatile makes the assigned instance visible to other
     * threads, but the lookup has no lock, so concurrent first calls may each fetch an instance
     * and the last assignment stays.
     */
    private volatile static FineFTPPoolConfig singleton;
    /**
     * 链接池最大链接数
     */
    @Identifier("maxTotal")
    private Conf<Integer> maxTotal = Holders.simple(40);
    /**
     * 链接池最大空闲链接数
     */
    @Identifier("maxIdle")
    private Conf<Integer> maxIdle = Holders.simple(20);
    /**
     * 链接池最小空闲链接数
     */
    @Identifier("minIdle")
    private Conf<Integer> minIdle = Holders.simple(0);
    /**
     * 创建时检测有效性
     */
    @Identifier("testOnCreate")
    private Conf<Boolean> testOnCreate = Holders.simple(false);
    /**
     * 借用时检测有效性
     */
    @Identifier("testOnBorrow")
    private Conf<Boolean> testOnBorrow = Holders.simple(true);
    /**
     * 返回时检测有效性
     */
    @Identifier("testOnReturn")
    private Conf<Boolean> testOnReturn = Holders.simple(false);
    /**
     * 空闲时检测有效性
     *
     * @see #minEvictableIdleTimeMillis
     */
    @Identifier("testWhileIdle")
    private Conf<Boolean> testWhileIdle = Holders.simple(false);
    /**
     * 最大等待（获取）时间，-1为无限等待
     */
    @Identifier("maxWaitMillis")
    private Conf<Long> maxWaitMillis = Holders.simple(-1L);
    /**
     * 当链接池没有可用链接时，是否阻塞
     */
    @Identifier("blockWhenExhausted")
    private Conf<Boolean> blockWhenExhausted = Holders.simple(true);
    /**
     * 最大空闲时间
     *
     * @see #testWhileIdle
     */
    @Identifier("minEvictableIdleTimeMillis")
    private Conf<Long> minEvictableIdleTimeMillis = Holders.simple(500000L);


    public static GenericObjectPoolConfig getPoolConfig() {
        if (singleton == null) {
            singleton = ConfigContext.getConfigInstance(FineFTPPoolConfig.class);
        }
        // A fresh object is built on each call, so a caller that adjusts its pool config does not
        // change the one handed to another pool.
        GenericObjectPoolConfig poolConfig = new GenericObjectPoolConfig();
        poolConfig.setMaxTotal(singleton.getMaxTotal());
        // With the defaults of 40 total and 20 idle, a returned client is destroyed instead of
        // kept when 20 are already idle.
        poolConfig.setMaxIdle(singleton.getMaxIdle());
        poolConfig.setMinIdle(singleton.getMinIdle());
        poolConfig.setTestOnCreate(singleton.getTestOnCreate());
        poolConfig.setTestOnReturn(singleton.getTestOnReturn());
        poolConfig.setTestWhileIdle(singleton.getTestWhileIdle());
        // With testOnBorrow on, the pool validates each client through the factory before lending
        // it and destroys one that fails; a newly created client that fails this check makes the
        // borrow throw NoSuchElementException.
        poolConfig.setTestOnBorrow(singleton.getTestOnBorrow());
        // The default of -1, combined with blockWhenExhausted true, makes a borrow wait without
        // limit once 40 clients are lent, until one is returned. If blocking is turned off, an
        // exhausted pool throws NoSuchElementException at once, which
        // FTPResourceRepository.acquireClient reports as an exhausted pool.
        poolConfig.setMaxWaitMillis(singleton.getMaxWaitMillis());
        poolConfig.setBlockWhenExhausted(singleton.getBlockWhenExhausted());
        poolConfig.setMinEvictableIdleTimeMillis(singleton.getMinEvictableIdleTimeMillis());
        return poolConfig;
    }

    /**
     * Each setter writes only the stored holder; a pool already built keeps its copy, and the new
     * value applies from the next getPoolConfig call.
     */
    public long getMinEvictableIdleTimeMillis() {
        return minEvictableIdleTimeMillis.get();
    }

    public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
        this.minEvictableIdleTimeMillis.set(minEvictableIdleTimeMillis);
    }

    public int getMaxTotal() {
        return maxTotal.get();
    }

    public void setMaxTotal(int maxTotal) {
        this.maxTotal.set(maxTotal);
    }

    public int getMaxIdle() {
        return maxIdle.get();
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle.set(maxIdle);
    }

    public int getMinIdle() {
        return minIdle.get();
    }

    public void setMinIdle(int minIdle) {
        this.minIdle.set(minIdle);
    }

    public boolean getTestOnCreate() {
        return testOnCreate.get();
    }

    public void setTestOnCreate(boolean testOnCreate) {
        this.testOnCreate.set(testOnCreate);
    }

    public boolean getTestOnBorrow() {
        return testOnBorrow.get();
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow.set(testOnBorrow);
    }

    public boolean getTestOnReturn() {
        return testOnReturn.get();
    }

    public void setTestOnReturn(boolean testOnReturn) {
        this.testOnReturn.set(testOnReturn);
    }

    public boolean getTestWhileIdle() {
        return testWhileIdle.get();
    }

    public void setTestWhileIdle(boolean testWhileIdle) {
        this.testWhileIdle.set(testWhileIdle);
    }

    public long getMaxWaitMillis() {
        return maxWaitMillis.get();
    }

    public void setMaxWaitMillis(long maxWaitMillis) {
        this.maxWaitMillis.set(maxWaitMillis);
    }

    public boolean getBlockWhenExhausted() {
        return blockWhenExhausted.get();
    }

    public void setBlockWhenExhausted(boolean blockWhenExhausted) {
        this.blockWhenExhausted.set(blockWhenExhausted);
    }
}
