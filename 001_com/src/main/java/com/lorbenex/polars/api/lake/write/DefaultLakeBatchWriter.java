/*
 * Builds the Iceberg create-table statement for a batch writer from a table identifier, columns,
 * partition fields and table properties. generatePrepareSql quotes each identifier part in
 * backticks and fills four slots: the name, the column list, an optional PARTITIONED BY clause and
 * an optional TBLPROPERTIES clause. Empty partitions or empty properties leave their slot blank.
 * Column types come from DataType2SqlString, and property keys and values pass through
 * escapeLiteral.
 */
package com.lorbenex.polars.api.lake.write;

import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.partition.PartitionField;

import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;

public abstract class DefaultLakeBatchWriter implements LakeBatchWriter {


    /**
     * Take table ts.s.t with columns id int and name string, no partitions and the property k=v.
     * This gives "create table IF NOT EXISTS `ts`.`s`.`t` (`id` int,`name` string) using iceberg
     * TBLPROPERTIES ('k' = 'v')". The double space is left by the empty partition slot.
     */
    public static String generatePrepareSql(TableIdentifier tableIdentifier, Variable[] variables, PartitionField[] partitionFields, Properties properties) {
        return String.format(
                "create table IF NOT EXISTS %s %s using iceberg %s %s",
                quoteTableIdentifier(tableIdentifier), transVariable2BuildSqlString(variables), transPartitionField2BuildSqlString(partitionFields), transProperties2BuildSqlString(properties)
        );
    }

    private static String quoteTableIdentifier(TableIdentifier tableIdentifier) {
        return quoteIdentifier(tableIdentifier.getTableSpaceName()) + "." + quoteIdentifier(tableIdentifier.getSchemaName()) + "." + quoteIdentifier(tableIdentifier.getTableName());
    }

    /**
     * Inner backticks are doubled so a name cannot end the quoting early: a`b becomes `a``b`.
     */
    private static String quoteIdentifier(String name) {
        return "`" + StringUtils.replace(name, "`", "``") + "`";
    }

    /**
     * The string is scanned once, so backslashes added here are not escaped again: it's becomes
     * it\'s and a\b becomes a\\b.
     */
    private static String escapeLiteral(String value) {
        return StringUtils.replaceEach(value, new String[]{"\\", "'"}, new String[]{"\\\\", "\\'"});
    }

    public static String generatePrepareSql(TableIdentifier tableIdentifier, Variable[] variables, PartitionField[] partitionFields, Map<String, String> properties) {
        return String.format(
                "create table IF NOT EXISTS %s %s using iceberg %s %s",
                quoteTableIdentifier(tableIdentifier), transVariable2BuildSqlString(variables), transPartitionField2BuildSqlString(partitionFields), transProperties2BuildSqlString(properties)
        );
    }

    /**
     * Columns are joined with a bare comma inside parentheses, and an empty array yields "()".
     */
    public static String transVariable2BuildSqlString(Variable[] variables) {
        StringJoiner stringJoiner = new StringJoiner(",", "(", ")");
        for (Variable variable : variables) {
            stringJoiner.add(
                    String.format(
                            "%s %s",
                            quoteIdentifier(variable.getName()),
                            DataType2SqlString.convert(variable.getFieldType().getDataType())
                    )
            );
        }
        return stringJoiner.toString();
    }

    /**
     * An empty array returns "" so no PARTITIONED BY clause is emitted; otherwise each field's
     * toString is listed in array order.
     */
    public static String transPartitionField2BuildSqlString(PartitionField[] partitionFields) {
        if (partitionFields.length == 0) {
            return "";
        }
        StringJoiner stringJoiner = new StringJoiner(", ", "(", ")");
        for (PartitionField partitionField : partitionFields) {
            stringJoiner.add(partitionField.toString());
        }
        return "PARTITIONED BY " + stringJoiner.toString();
    }

    /**
     * Entries follow the Properties table's iteration order, not insertion order; keys and values
     * are stringified and then escaped.
     */
    public static String transProperties2BuildSqlString(Properties properties) {
        if (properties.isEmpty()) {
            return "";
        }
        StringJoiner stringJoiner = new StringJoiner(", ", "(", ")");
        properties.forEach(
                (k, v)->{
                    stringJoiner.add(String.format("'%s' = '%s'", escapeLiteral(k.toString()), escapeLiteral(v.toString())));
                }
        );
        return "TBLPROPERTIES " + stringJoiner.toString();
    }

    public static String transProperties2BuildSqlString(Map <String,String> properties) {
        if (properties.isEmpty()) {
            return "";
        }
        StringJoiner stringJoiner = new StringJoiner(", ", "(", ")");
        properties.forEach(
                (k, v)->{
                    stringJoiner.add(String.format("'%s' = '%s'", escapeLiteral(k), escapeLiteral(v)));
                }
        );
        return "TBLPROPERTIES " + stringJoiner.toString();
    }

}
