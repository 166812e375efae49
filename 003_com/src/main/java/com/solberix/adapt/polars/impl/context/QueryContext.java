/*
 * Holds two optional values for one query, a worker id and a submit time in milliseconds. The
 * private constructor starts both as empty, and create is the only way to get an instance.
 */
package com.solberix.adapt.polars.impl.context;

import java.util.Optional;

/**
 * 查询上下文
 **/
public class QueryContext {

    private Optional<String> queryWorkerId;
    private Optional<Long> querySubmitMills;


    private QueryContext() {
        queryWorkerId = Optional.empty();
        querySubmitMills = Optional.empty();
    }

    public static QueryContext create() {
        return new QueryContext();
    }

    public Optional<String> getQueryWorkerId() {
        return queryWorkerId;
    }

    /**
     * The setters store whatever is passed; passing null replaces the empty default, and the
     * getter then returns null instead of an Optional.
     */
    public void setQueryWorkerId(Optional<String> queryWorkerId) {
        this.queryWorkerId = queryWorkerId;
    }

    public Optional<Long> getQuerySubmitMills() {
        return querySubmitMills;
    }

    public void setQuerySubmitMills(Optional<Long> querySubmitMills) {
        this.querySubmitMills = querySubmitMills;
    }

}
