/*
 * Holds an immutable database and schema pair that compares and hashes by value, so equal pairs
 * can stand for one another in sets and as map keys.
 */
package com.fr.dp.datasource.meta;

import java.io.Serializable;
import java.util.Objects;

/**
 * A database (catalog) and schema pair, e.g. the default ones of a connection. Either may be "".
 */
public class DBSchema implements Serializable {

    private static final long serialVersionUID = -3370126449155106216L;

    private final String database;

    private final String schema;

    public DBSchema(String database, String schema) {
        this.database = database;
        this.schema = schema;
    }

    public String getDatabase() {
        return database;
    }

    public String getSchema() {
        return schema;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof, so a subclass instance with equal fields also counts as equal, while
        // null fails this test.
        if (!(o instanceof DBSchema)) {
            return false;
        }
        DBSchema that = (DBSchema) o;
        // Objects.equals lets either field be null, and two null databases match.
        return Objects.equals(database, that.database) && Objects.equals(schema, that.schema);
    }

    @Override
    public int hashCode() {
        return Objects.hash(database, schema);
    }

    @Override
    public String toString() {
        return "DBSchema{database='" + database + "', schema='" + schema + "'}";
    }
}
