/*
 * Carries out lake table management by building Spark SQL statements as strings and running them
 * through the held session. Table names, column names, and property keys and values pass through
 * the quoting helpers before they are placed into the statement.
 */
package com.lorbenex.polars.lake.dml;

import com.lorbenex.polars.lake.dml.partition.PartitionField;
import com.lorbenex.polars.lake.table.TableChangeItem;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spark.util.TypeUtil;
import com.lorbenex.polars.spi.data.Variable;

import java.util.Properties;
import java.util.StringJoiner;

import org.apache.spark.sql.SparkSession;

public class SparSqlLakeDMLFunctionSupplier implements LakeDMLFunctionSupplier {
    private final SparkSession session;

    public SparSqlLakeDMLFunctionSupplier(SparkSession session) {
        this.session = session;
    }

    @Override
    public void createTable(TableIdentifier table, Variable[] variables, PartitionField[] partitionFields, Properties properties) {
        // Example: table db.t, one column id, a 16-bucket partition on id and property k=v give
        // create table `db`.`t` (`id` <Spark type name>) using iceberg PARTITIONED BY
        // (bucket(16,`id`)) TBLPROPERTIES ('k' = 'v'); an empty partition or property part leaves
        // only spaces.
        session.sql(String.format("create table %s %s using iceberg %s %s",
                quoteTableName(table),
                transVariable2BuildString(variables),
                transPartitionField2BuildString(partitionFields),
                transProperties2BuildString(properties)));
    }

    private String transVariable2BuildString(Variable[] variables) {
        StringJoiner stringJoiner = new StringJoiner(",", "(", ")");
        for (Variable variable : variables) {
            // The column type is the Spark type name that TypeUtil maps the field's data type to.
            stringJoiner.add(String.format("%s %s", quoteIdentifier(variable.getName()), TypeUtil.transDataType(variable.getFieldType().getDataType()).typeName()));
        }
        return stringJoiner.toString();
    }

    private String transPartitionField2BuildString(PartitionField[] partitionFields) {
        // With no partition terms, the clause is left out entirely.
        if (partitionFields.length == 0) {
            return "";
        }

        StringJoiner stringJoiner = new StringJoiner(", ", "(", ")");
        for (PartitionField partitionField : partitionFields) {
            stringJoiner.add(partitionField.toString());
        }
        return "PARTITIONED BY " + stringJoiner.toString();
    }

    private String transProperties2BuildString(Properties properties) {
        if (properties.isEmpty()) {
            return "";
        }

        StringJoiner stringJoiner = new StringJoiner(", ", "(", ")");

        properties.forEach((k,v) -> stringJoiner.add(String.format("%s = %s", quoteLiteral(k.toString()), quoteLiteral(v.toString()))));
        return "TBLPROPERTIES " + stringJoiner.toString();
    }

    private static String quoteIdentifier(String name) {
        return "`" + name.replace("`", "``") + "`";
    }

    private static String quoteTableName(TableIdentifier table) {
        StringJoiner joiner = new StringJoiner(".");
        // The -1 limit keeps empty segments, so each dot-separated part, even an empty one, is
        // quoted on its own.
        for (String part : table.toString().split("\\.", -1)) {
            joiner.add(quoteIdentifier(part));
        }
        return joiner.toString();
    }

    private static String quoteLiteral(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; for example, a'b becomes 'a\'b' and c\d becomes 'c\\d'.
        return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    @Override
    public void dropTable(TableIdentifier table, boolean isPurge) {
        session.sql(String.format("DROP TABLE %s%s", quoteTableName(table), isPurge ? " PURGE" : ""));
    }

    @Override
    public void alterTableMeta(TableIdentifier table, TableChangeItem tableChange) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void renameTo(TableIdentifier before, TableIdentifier after) {
        session.sql(String.format("ALTER TABLE %s RENAME TO %s", quoteTableName(before), quoteTableName(after)));
    }
}
