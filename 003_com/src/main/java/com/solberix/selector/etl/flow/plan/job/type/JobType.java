/*
 * Lists the kinds of job a plan holds, each paired with a lowercase string label; jobs report
 * their kind through jobType, and fold strategies compare against it.
 */
package com.solberix.selector.etl.flow.plan.job.type;

public enum JobType {
    SELECT("select")
    , ADD_SELECT("add_select")
    , THEN_SELECT("then_select")
    , CAST_SELECT("cast_select")
    , FILTER("filter")
    , GROUP("group")
    , JOIN("join")
    , ORDER("order")
    , UNION("union")
    , LIMIT("limit")
    , CACHE("cache")
    , RECURSIVE("recursive")
    , FOLD("fold")
    ;

    private String type;

    JobType(String type) {
        this.type = type;
    }
}
