package com.solberix.spider.compute.join.struct;

import java.io.Serializable;

/**
 * Name of the table that caches the relation of a join.
 */
public class JoinCacheName implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String cacheTableName;

    public JoinCacheName(String cacheTableName) {
        this.cacheTableName = cacheTableName;
    }

    public String getCacheTableName() {
        return cacheTableName;
    }

    @Override
    public String toString() {
        return cacheTableName;
    }
}
