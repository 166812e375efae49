package com.fr.data.dao;

/**
 * A unit of work on the mapped tables: begun, then committed or rolled back, then closed.
 */
public interface DataAccessObjectSession {

    void beginTransaction() throws Exception;

    void commit() throws Exception;

    void rollback();

    void closeSession();
}
