package com.solberix.api.transform;

import com.solberix.constant.Type;

import java.sql.ResultSet;

/**
 * A result set read through a transform strategy, with the engine types of its columns.
 */
public class TransformResult {
    private final Type[] originTypes;
    private final ResultSet resultSet;

    public TransformResult(Type[] originTypes, ResultSet resultSet) {
        this.originTypes = originTypes;
        this.resultSet = resultSet;
    }

    public Type[] getOriginTypes() {
        return originTypes;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }
}
