package com.solberix.spider.compute.join.relation;

/**
 * State of the cached relation of a join.
 */
public enum RelationCacheState {
    /**
     * No cached relation exists.
     */
    NOT_EXIST,
    /**
     * The relation is being generated right now.
     */
    GENERATING,
    /**
     * The relation is generated and can be read.
     */
    GENERATED
}
