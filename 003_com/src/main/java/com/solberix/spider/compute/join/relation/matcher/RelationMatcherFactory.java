package com.solberix.spider.compute.join.relation.matcher;

/**
 * How joins are matched against cached relations by default: a cached relation must cover the
 * whole join.
 */
public class RelationMatcherFactory {

    private RelationMatcherFactory() {
    }

    public static MatcherType matcher() {
        return MatcherType.FULL;
    }
}
