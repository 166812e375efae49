package com.solberix.api.criterion;

/**
 * Something a query can select from; {@link #getFrom()} is what goes after FROM.
 */
public interface Fromable {

    /**
     * The FROM part: a table name or a sub-query.
     */
    String getFrom();
}
