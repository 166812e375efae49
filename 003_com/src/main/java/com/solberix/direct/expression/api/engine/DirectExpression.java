package com.solberix.direct.expression.api.engine;

/**
 * The formula dialect of direct (database) queries.
 */
public interface DirectExpression {

    String TYPE = "direct";
}
