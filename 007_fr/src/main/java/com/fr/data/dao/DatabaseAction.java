package com.fr.data.dao;

import java.sql.Connection;

/**
 * Work done on the database inside a DAO session's transaction.
 */
public interface DatabaseAction {

    void run(Connection connection) throws Exception;
}
