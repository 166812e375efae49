package com.solberix.expression.api.engine;

/**
 * The formula dialect of the extraction engine.
 */
public interface SpiderExpression {

    String TYPE = "spider";
}
