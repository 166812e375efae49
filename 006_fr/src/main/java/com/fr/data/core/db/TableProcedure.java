/*
 * Names a table, view or stored procedure found in a database by schema, name and type. It renders
 * that name as SQL through the dialect it was read with. Equality ignores the dialect.
 */
package com.fr.data.core.db;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Table;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;

/**
 * 数据库中的表、视图或存储过程
 */
public class TableProcedure {

    public static final String TABLE = "TABLE";
    public static final String VIEW = "VIEW";
    public static final String PROCEDURE = "PROCEDURE";

    private String schema;
    private String name;
    private String type;
    /**
     * Transient, so a serialized copy comes back without a dialect, and toSQL then uses the
     * Table's own text.
     */
    private transient Dialect dialect;

    public TableProcedure(String schema, String name, String type, Dialect dialect) {
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.dialect = dialect;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Dialect getDialect() {
        return dialect;
    }

    /**
     * The name as it goes into SQL, with the schema and quotes of the dialect.
     */
    public String toSQL() {
        // An empty schema gives an unqualified name.
        Table table = StringUtils.isEmpty(schema) ? new Table(name) : new Table(schema, name);
        return dialect == null ? table.toString() : dialect.table2SQL(table);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TableProcedure)) {
            return false;
        }
        TableProcedure other = (TableProcedure) o;
        // Two entries with the same schema, name and type are equal whatever dialect they carry;
        // hashCode uses the same three fields, counting null as 0.
        return ComparatorUtils.equals(schema, other.schema)
                && ComparatorUtils.equals(name, other.name)
                && ComparatorUtils.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        int result = schema == null ? 0 : schema.hashCode();
        result = 31 * result + (name == null ? 0 : name.hashCode());
        return 31 * result + (type == null ? 0 : type.hashCode());
    }

    @Override
    public String toString() {
        // For example, schema "dbo" and name "t" give "dbo.t".
        return StringUtils.isEmpty(schema) ? name : schema + "." + name;
    }
}
