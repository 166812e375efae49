/*
 * Names a table, optionally qualified by a schema, and compares by both parts.
 */
package com.fr.data.core.db.dml;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;

/**
 * 数据库表名，可带模式名
 */
public class Table {

    private String schema;
    private String name;

    public Table(String name) {
        // A table built from a name alone has a null schema.
        this(null, name);
    }

    public Table(String schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Table
                && ComparatorUtils.equals(schema, ((Table) o).schema)
                && ComparatorUtils.equals(name, ((Table) o).name);
    }

    @Override
    public int hashCode() {
        // Null parts count as 0, so Table(null, "t") hashes to "t".hashCode(), and equal schema
        // and name strings give equal hashes.
        return (schema == null ? 0 : schema.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        // With an empty schema the result is just the name; schema s and name t give s.t.
        return StringUtils.isEmpty(schema) ? name : schema + "." + name;
    }
}
