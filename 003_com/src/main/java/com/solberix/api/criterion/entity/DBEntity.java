package com.solberix.api.criterion.entity;

import com.solberix.api.criterion.Fromable;
import com.solberix.base.datasource.ConnectionCreator;

import java.sql.Connection;

/**
 * An entity read straight from a database over JDBC. {@link #getFrom()} is the FROM part of the
 * query (a table name or a sub-query).
 */
public interface DBEntity extends DirectEntity, Fromable {

    /**
     * Opens connections to the entity's database and carries its dialect.
     */
    ConnectionCreator getCreator();

    /**
     * A new connection to the entity's database; the caller closes it.
     */
    Connection createConnection();
}
