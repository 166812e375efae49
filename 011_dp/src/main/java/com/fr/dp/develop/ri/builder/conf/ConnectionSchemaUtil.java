/*
 * Looks up the default schema of a named database connection, but only for the database types
 * listed below; every other type yields null.
 */
package com.fr.dp.develop.ri.builder.conf;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.connection.FRConnection;
import com.fr.third.guava.collect.Lists;

import java.util.Collections;
import java.util.List;

public class ConnectionSchemaUtil {

    /**
     * Type names are matched exactly and case-sensitively by contains, so "Oracle", or a null
     * type, returns null from getConnectionSchema.
     */
    private static final List<String> USE_CONNECTION_SCHEMA_DB_TYPES = Collections.unmodifiableList(
            Lists.newArrayList(
                    "oracle",
                    "sqlserver",
                    "postgresql",
                    "greenplum",
                    "gpload",
                    "gaussdb"
            )
    );

    public static String getConnectionSchema(String dbType, String dbName) {
        if (USE_CONNECTION_SCHEMA_DB_TYPES.contains(dbType)) {
            DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(dbName);
            // Assumes the pool returns an FRConnection for this name; the schema is read from the
            // JDBC connection it wraps.
            JDBCDatabaseConnection frConnection = ((FRConnection) connection).getFrConnection();
            return frConnection.getSchema();
        }
        return null;
    }
}
