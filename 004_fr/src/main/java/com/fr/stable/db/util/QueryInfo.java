package com.fr.stable.db.util;

import java.util.ArrayList;
import java.util.List;

/**
 * An HQL text and its parameter values; the value at index i binds the parameter named "i".
 */
public class QueryInfo {

    private final String hql;

    private final List<Object> parameters;

    public QueryInfo(String hql, List<Object> parameters) {
        this.hql = hql;
        this.parameters = parameters == null ? new ArrayList<Object>() : parameters;
    }

    public String getHql() {
        return hql;
    }

    public List<Object> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return hql + " " + parameters;
    }
}
