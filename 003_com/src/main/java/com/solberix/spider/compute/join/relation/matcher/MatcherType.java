package com.solberix.spider.compute.join.relation.matcher;

/**
 * How a join is matched against the cached relations.
 */
public enum MatcherType {
    /**
     * The cached relation must match the whole join.
     */
    FULL
}
