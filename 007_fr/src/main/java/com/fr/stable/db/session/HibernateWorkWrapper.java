/*
 * Hibernate Work that also serves as PSWork; executePS runs the same execute on the given JDBC
 * connection.
 */
package com.fr.stable.db.session;

import com.fr.cbb.platform.scaffold.hibernate.api.PSWork;
import com.fr.third.org.hibernate.jdbc.Work;

import java.sql.Connection;
import java.sql.SQLException;

public interface HibernateWorkWrapper extends Work, PSWork {
    default void executePS(Connection connection) throws SQLException {
        this.execute(connection);
    }
}
