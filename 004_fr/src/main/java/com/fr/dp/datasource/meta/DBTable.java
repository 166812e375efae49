/*
 * Immutable identifier of a database table, built from a table name plus a database and/or schema
 * name that the factories may leave null. The dotted full name is computed once in the
 * constructor, skipping empty parts. That full name serves as the string form and as the sole
 * basis of equality and hashing. getQuotedFullName builds the same layout using a dialect's
 * quoting and separator.
 */
package com.fr.dp.datasource.meta;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * <p>
 * 数据库表, 如MySQL数据库为:
 * mysql(database) --> foo(table) ,其中schemaName为null;
 * <br>
 * pg(database) --> public(schema) -->foo(table)
 * oracle, sqlserver(database+schema组合)--> foo(table)
 * </p>
 */
public class DBTable implements Serializable {

    private final String databaseName;
    private final String schemaName;
    private final String tableName;
    private final String fullName;

    private DBTable(String databaseName, String schemaName, String tableName) {
        this.databaseName = databaseName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        // Computed last, after all three parts are assigned, because generateFullName reads them.
        this.fullName = generateFullName();
    }

    public static DBTable ofDataBaseTable(String databaseName, String tableName) {
        return new DBTable(databaseName, null, tableName);
    }

    public static DBTable ofSchemaTable(String schemaName, String tableName) {
        return new DBTable(null, schemaName, tableName);
    }

    public static DBTable ofDBTable(String databaseName, String schemaName, String tableName) {
        return new DBTable(databaseName, schemaName, tableName);
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * <p>
     * 数据库表全限定名由以下三部分组成，按层级:
     * <ol>
     * <li>数据库名称(database)</li>
     * <li>模式名称(schema)</li>
     * <li>表名称(table)</li>
     * </ol>
     * </p>
     *
     * @return 数据库表全限定名
     */
    private String generateFullName() {
        // Examples: ("mysql", null, "foo") gives "mysql.foo", (null, "public", "foo") gives
        // "public.foo", ("db", "s", "t") gives "db.s.t", and with both outer parts empty only "t"
        // remains.
        if (StringUtils.isEmpty(databaseName)) {
            return getSchemaAndName();
        } else {
            if (StringUtils.isEmpty(schemaName)) {
                return databaseName + "." + tableName;
            }
        }
        return databaseName + "." + schemaName + "." + tableName;
    }

    private String getSchemaAndName() {
        if (StringUtils.isEmpty(schemaName)) {
            return tableName;
        }
        return schemaName + "." + tableName;
    }

    private static String quote(DPDialect dialect, String name) {
        // Database and schema names are quoted with the same dialect method as the table name
        // itself.
        return dialect.tableName(name);
    }

    public String getQuotedFullName(DPDialect dialect) {
        StringBuilder quotedFullName = new StringBuilder();
        // Empty parts are skipped as in the full name, so the result never starts with a
        // separator.
        if (StringUtils.isNotEmpty(databaseName)) {
            quotedFullName.append(quote(dialect, databaseName)).append(dialect.getConnectCharacter());
        }
        if (StringUtils.isNotEmpty(schemaName)) {
            quotedFullName.append(quote(dialect, schemaName)).append(dialect.getConnectCharacter());
        }
        quotedFullName.append(quote(dialect, tableName));
        return quotedFullName.toString();
    }

    public String getQuotedTableName(DPDialect dialect) {
        return quote(dialect, tableName);
    }

    @Override
    public String toString() {
        return getFullName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DBTable that = (DBTable) o;
        // Only the full name is compared, so ofDataBaseTable("a", "t") equals ofSchemaTable("a",
        // "t"); both render as "a.t".
        return Objects.equals(getFullName(), that.getFullName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getFullName());
    }
}
