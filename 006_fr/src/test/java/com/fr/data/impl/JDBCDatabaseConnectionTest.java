/*
 * Checks the order and caching of validateSettings on JDBCDatabaseConnection, and that a
 * connection without a driver stays usable as a set element.
 */
package com.fr.data.impl;

import com.fr.data.driver.DriverClassNotFoundException;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Platform data connections, test and connect: before any connection is opened the settings
 * are validated: the driver class must load, then the URL must pass the security check; the
 * outcome is kept until a setting changes.
 */
class JDBCDatabaseConnectionTest {

    /**
     * A driver that loads in these tests, so only the URL decides the outcome.
     */
    private static final String DRIVER = "org.postgresql.Driver";

    @Test
    void missingDriverIsRefusedBeforeTheUrl() {
        // Both the driver and the URL are bad here, so the exception type shows which check runs
        // first.
        JDBCDatabaseConnection connection = new JDBCDatabaseConnection("org.example.NoSuchDriver",
                "jdbc:postgresql://db:5432/demo?socketFactory=x", "u", "p");

        assertThrows(DriverClassNotFoundException.class, connection::validateSettings);
    }

    @Test
    void failureIsKeptUntilASettingChanges() {
        JDBCDatabaseConnection connection = new JDBCDatabaseConnection(DRIVER,
                "jdbc:postgresql://db:5432/demo?socketFactory=x", "u", "p");

        SQLException first = assertThrows(SQLException.class, connection::validateSettings);
        SQLException again = assertThrows(SQLException.class, connection::validateSettings);
        // The very same exception instance comes back, so the outcome is kept and not computed
        // again.
        assertSame(first, again);

        // Changing the URL drops the kept failure, and the clean URL then validates.
        connection.setURL("jdbc:postgresql://db:5432/demo");
        assertDoesNotThrow(connection::validateSettings);
    }

    @Test
    void connectionWithoutDriverCanBeKeptInASet() {
        JDBCDatabaseConnection connection = new JDBCDatabaseConnection(DRIVER, "jdbc:postgresql://db:5432/demo", "u", "p");
        // A null driver must not break equals or hashCode when the connection is hashed.
        connection.setDriver(null);

        Set<JDBCDatabaseConnection> connections = new HashSet<>();
        connections.add(connection);
        assertTrue(connections.contains(connection));
    }
}
