package com.solberix.adapt.parser.api;

/**
 * Parses a table description T in context C into a result R.
 */
public interface TableParser<T, C, R> {

    R parse(T table, C context);
}
