/*
 * Maps JDBC type codes to SAP HANA column type templates and registers one custom writer, for
 * BOOLEAN values. initMapper builds a table of ColumnDefinition entries, groups them by JDBC type,
 * wraps each group in a ColumnMapper, and stores the result in the inherited map field.
 * initFunction adds the writer that turns boolean or byte values into 1 or 0. Templates containing
 * "$l", "$p" or "$s" keep those placeholders in the string rather than fixed sizes.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.util.LambdaWrapper;
import com.fr.third.guava.collect.ImmutableMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SAPHanaDefinition extends AbstractDefinition {


    /**
     * Several types carry more than one entry. For example, TINYINT has a "TINYINT" entry tied to
     * 3 and an "INTEGER" entry with no number, and VARCHAR has entries tied to 0 and 5000 plus one
     * with no number. ColumnMapper.of receives each type's whole group.
     */
    @Override
    void initMapper() {

        // groupingBy with its default list downstream keeps encounter order inside each group, so
        // reordering lines within one type changes the order ColumnMapper.of sees. The outer map
        // has no fixed key order.
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(Types.BIT, "BLOB"),
                ColumnDefinition.of(Types.BOOLEAN, "BOOLEAN"),

                ColumnDefinition.of(Types.CHAR, 5000, "VARCHAR($l)"),
                ColumnDefinition.of(Types.CHAR, "CLOB"),
                ColumnDefinition.of(Types.VARCHAR, 0, "CLOB"),
                ColumnDefinition.of(Types.VARCHAR, 5000, "VARCHAR($l)"),
                ColumnDefinition.of(Types.VARCHAR, "CLOB"),
                ColumnDefinition.of(Types.LONGVARCHAR, "CLOB"),

                ColumnDefinition.of(Types.NCHAR, 2000, "NVARCHAR($l)"),
                ColumnDefinition.of(Types.NCHAR, "NCLOB"),
                ColumnDefinition.of(Types.NVARCHAR, 0, "NCLOB"),
                ColumnDefinition.of(Types.NVARCHAR, 5000, "NVARCHAR($l)"),
                ColumnDefinition.of(Types.NVARCHAR, "NCLOB"),
                ColumnDefinition.of(Types.LONGNVARCHAR, "NCLOB"),

                ColumnDefinition.of(Types.TINYINT, 3, "TINYINT"),
                ColumnDefinition.of(Types.TINYINT, "INTEGER"),
                ColumnDefinition.of(Types.SMALLINT, 5, "SMALLINT"),
                ColumnDefinition.of(Types.SMALLINT, "INTEGER"),
                ColumnDefinition.of(Types.INTEGER, 10, "INTEGER"),
                ColumnDefinition.of(Types.INTEGER, "BIGINT"),
                ColumnDefinition.of(Types.BIGINT, "BIGINT"),

                ColumnDefinition.of(Types.NUMERIC, 0, "DECIMAL(38,19)"),
                ColumnDefinition.of(Types.NUMERIC, 38, 0, "DECIMAL($p,0)"),
                ColumnDefinition.of(Types.NUMERIC, 38, 38, "DECIMAL($p,$s)"),
                ColumnDefinition.of(Types.NUMERIC, "DECIMAL(38, 19)"),

                ColumnDefinition.of(Types.DECIMAL, 0, "DECIMAL(38,19)"),
                ColumnDefinition.of(Types.DECIMAL, 38, 0, "DECIMAL($p,0)"),
                ColumnDefinition.of(Types.DECIMAL, 38, 38, "DECIMAL($p,$s)"),
                ColumnDefinition.of(Types.DECIMAL, "DECIMAL(38,19)"),

                ColumnDefinition.of(Types.REAL, 7, "REAL"),
                ColumnDefinition.of(Types.REAL, "DOUBLE"),
                ColumnDefinition.of(Types.FLOAT, "DOUBLE"),
                ColumnDefinition.of(Types.DOUBLE, "DOUBLE"),

                ColumnDefinition.of(Types.DATE, "DATE"),
                ColumnDefinition.of(Types.TIME, "TIME"),
                ColumnDefinition.of(Types.TIMESTAMP, "TIMESTAMP"),

                ColumnDefinition.of(Types.BINARY, 0, "BLOB"),
                ColumnDefinition.of(Types.BINARY, 2000, "BINARY($l)"),
                ColumnDefinition.of(Types.BINARY, "BLOB"),
                ColumnDefinition.of(Types.VARBINARY, 0, "BLOB"),
                ColumnDefinition.of(Types.VARBINARY, 5000, "VARBINARY($l)"),
                ColumnDefinition.of(Types.VARBINARY, "BLOB"),
                ColumnDefinition.of(Types.LONGVARBINARY, "BLOB"),
                ColumnDefinition.of(Types.BLOB, "BLOB"),

                ColumnDefinition.of(Types.CLOB, "CLOB"),
                ColumnDefinition.of(Types.NCLOB, "NCLOB"),
                ColumnDefinition.of(Types.ARRAY, "CLOB"),
                ColumnDefinition.of(Types.STRUCT, "CLOB"),
                ColumnDefinition.of(Types.OTHER, "BLOB"),
                ColumnDefinition.of(Types.JAVA_OBJECT, "CLOB"),
                ColumnDefinition.of(Types.SQLXML, "CLOB")

        ).collect(Collectors.groupingBy(ColumnDefinition::getType));

        // groupingBy yields unique keys, so ImmutableMap.Builder.build never meets a duplicate key
        // here. The built map is immutable and replaces whatever super.map held before.
        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        super.map = builder.build();
    }

    /**
     * Registers a writer for Types.BOOLEAN only, binding every value as the integer 1 or 0 through
     * setInt rather than setBoolean.
     */
    @Override
    void initFunction() throws SQLException {
        registerWriterFunction(LambdaWrapper.rethrowColumnC((PreparedStatement p, Integer i, DPMetaColumn d, Column c) -> {
            //bool to integer
            if (c instanceof BoolColumn){
                // A BoolColumn writes 1 for true and 0 for false.
                p.setInt(i, c.asBoolean() ? 1 : 0);
            } else {
                // bytes "1" or "t" count as true
                String s = new String(c.asBytes());
                // The bytes are decoded with the platform default charset and compared exactly and
                // case-sensitively. So "t" gives 1, while "T", "true" or "0" give 0.
                boolean value = s.equals("1") || s.equals("t");
                p.setInt(i, value ? 1 : 0);
            }
        }), Types.BOOLEAN);
    }
}
