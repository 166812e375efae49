/*
 * Switches a JDBC session between the root container and a named pluggable database with ALTER
 * SESSION. CdbUtils calls setSessionToCdb before its query and setSessionToPdb in a finally block,
 * so the session returns to the pluggable database even when the query throws.
 */
package com.fr.dp.integration.datasource.rdbms.oracle.cdb;

import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Moves a session of a container database between the root container and the pluggable
 * database. Without a pluggable database name both moves do nothing.
 */
public class SessionSwitcher {

    private static final String SET_CONTAINER = "ALTER SESSION SET CONTAINER = %s";

    private static final String CDB_ROOT = "CDB$ROOT";

    private final String pdbName;

    private final Connection connection;

    public SessionSwitcher(String pdbName, Connection connection) {
        this.pdbName = pdbName;
        this.connection = connection;
    }

    public void setSessionToCdb() {
        if (StringUtils.isNotEmpty(pdbName)) {
            setContainer(CDB_ROOT);
        }
    }

    public void setSessionToPdb() {
        if (StringUtils.isNotEmpty(pdbName)) {
            // Any double quotes are stripped and the name is wrapped in quotes, so pdbName PDB1
            // gives ALTER SESSION SET CONTAINER = "PDB1", with the case kept exactly as given.
            setContainer("\"" + pdbName.replace("\"", "") + "\"");
        }
    }

    private void setContainer(String container) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(String.format(SET_CONTAINER, container));
        } catch (SQLException e) {
            throw new IllegalStateException("switch session to container " + container + " failed", e);
        }
    }
}
