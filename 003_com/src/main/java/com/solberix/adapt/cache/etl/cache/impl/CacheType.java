package com.solberix.adapt.cache.etl.cache.impl;

/**
 * How cached results of ETL edit steps are matched and reused: V4 matches nodes as they are,
 * FORCE_LAST_AGG always caches up to the last aggregation, ETL_EDIT is used by the edit sessions.
 */
public enum CacheType {
    V4,
    FORCE_LAST_AGG,
    ETL_EDIT
}
