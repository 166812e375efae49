package com.fr.data.dao;

/**
 * Stores objects in the tables their mappers describe.
 */
public interface DataAccessObjectOperator {

    /**
     * Drops every mapped table.
     */
    void dropTables() throws Exception;

    DataAccessObjectSession startSession();

    /**
     * @param action work done when the session commits
     */
    DataAccessObjectSession startSession(DatabaseAction action);

    /**
     * @return the mapper of the class, null when it is not mapped
     */
    ObjectTableMapper getObjectMapper(Class cls);
}
