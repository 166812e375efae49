/*
 * Holds a snapshot of a connection pool's limits and current counts, set only through the
 * constructor.
 */
package com.fr.cbb.dialect.datasource.pool.info;

/**
 * 连接池状态
 */
public class PoolInfo {

    private int maxActive;
    private int maxIdle;
    private int numActive;
    private int numIdle;

    /**
     * Leaves all four counts at zero.
     */
    public PoolInfo() {
    }

    /**
     * The arguments go in the order max active, max idle, current active, current idle, all of the
     * same type, so swapping two compiles without error.
     */
    public PoolInfo(int maxActive, int maxIdle, int numActive, int numIdle) {
        this.maxActive = maxActive;
        this.maxIdle = maxIdle;
        this.numActive = numActive;
        this.numIdle = numIdle;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public int getNumActive() {
        return numActive;
    }

    public int getNumIdle() {
        return numIdle;
    }
}
