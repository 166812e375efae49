package com.fr.cbb.platform.scaffold.hibernate.api;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Work done directly on the JDBC connection of a platform database session.
 */
public interface PSWork {

    void executePS(Connection connection) throws SQLException;
}
