/*
 * Builds the Sybase ASE table that turns JDBC type codes into column type templates, then changes
 * how BIT values are read. initMapper groups the listed definitions by type code, wraps each group
 * in a ColumnMapper and stores the result in the inherited map field. It then reads that map back
 * to attach a reader to the BIT mapper. initFunction registers nothing, so the BIT reader set in
 * initMapper is the only custom read path here.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.SpecificType;
import com.fr.third.guava.collect.ImmutableMap;

import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@SuppressWarnings({"checkstyle:TodoComment"})
public class SybaseASEDefinition extends AbstractDefinition {
    // Fills map first and then patches its BIT entry; the patch has to come after map is assigned,
    // because it looks the BIT mapper up in that same map.
    @Override
    void initMapper() {
        // groupingBy keeps each type's definitions in listed order, so CHAR gets VARCHAR($l) with
        // the number 5000 followed by CLOB with none. NUMERIC and DECIMAL list their unnumbered
        // entry first, then one with 0, then one with the pair 38, 38.
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(Types.BIT, "BIT"),
                ColumnDefinition.of(Types.BOOLEAN, "BOOLEAN"),
                ColumnDefinition.of(Types.CHAR, 5000, "VARCHAR($l)"),
                ColumnDefinition.of(Types.CHAR, "CLOB"),
                ColumnDefinition.of(Types.VARCHAR, 5000, "VARCHAR($l)"),
                ColumnDefinition.of(Types.VARCHAR, "CLOB"),
                ColumnDefinition.of(Types.LONGVARCHAR, "CLOB"),
                ColumnDefinition.of(Types.NCHAR, "NCHAR($l)"),
                ColumnDefinition.of(Types.NCHAR, "NCLOB"),
                ColumnDefinition.of(Types.NVARCHAR, "NVARCHAR($l)"),
                ColumnDefinition.of(Types.NVARCHAR, "ALPHANUM"),
                ColumnDefinition.of(Types.NVARCHAR, "NCLOB"),
                ColumnDefinition.of(Types.LONGNVARCHAR, "NCLOB"),
                ColumnDefinition.of(Types.TINYINT, 3, "TINYINT"),
                ColumnDefinition.of(Types.TINYINT, "INTEGER"),
                ColumnDefinition.of(Types.SMALLINT, 5, "SMALLINT"),
                ColumnDefinition.of(Types.SMALLINT, "INTEGER"),
                ColumnDefinition.of(Types.INTEGER, 10, "INTEGER"),
                ColumnDefinition.of(Types.INTEGER, "BIGINT"),
                ColumnDefinition.of(Types.BIGINT, "BIGINT"),
                ColumnDefinition.of(Types.NUMERIC, "NUMERIC(38, 30)"),
                ColumnDefinition.of(Types.NUMERIC, 0, "NUMERIC(38, 30)"),
                ColumnDefinition.of(Types.NUMERIC, 38, 38, "NUMERIC($p, $s)"),
                ColumnDefinition.of(Types.DECIMAL, "decimal(38,30)"),
                ColumnDefinition.of(Types.DECIMAL, 0, "decimal(38,30)"),
                ColumnDefinition.of(Types.DECIMAL, 38, 38, "decimal($p,$s)"),
                ColumnDefinition.of(Types.REAL, 7, "REAL"),
                ColumnDefinition.of(Types.REAL, "DOUBLE"),
                ColumnDefinition.of(Types.FLOAT, "FLOAT($p)"),
                ColumnDefinition.of(Types.DOUBLE, "DOUBLE"),
                ColumnDefinition.of(Types.DATE, "DATE"),
                ColumnDefinition.of(Types.TIME, "TIME"),
                ColumnDefinition.of(Types.TIMESTAMP, "TIMESTAMP"),
                ColumnDefinition.of(Types.TIMESTAMP, "SECONDDATE"),
                ColumnDefinition.of(Types.BINARY, 5000, "BINARY($l)"),
                ColumnDefinition.of(Types.BINARY, "BLOB"),
                ColumnDefinition.of(Types.VARBINARY, 5000, "VARBINARY($l)"),
                ColumnDefinition.of(Types.VARBINARY, "BLOB"),
                ColumnDefinition.of(Types.LONGVARBINARY, "IMAGE"),
                ColumnDefinition.of(Types.BLOB, "BLOB"),
                ColumnDefinition.of(Types.CLOB, "CLOB"),
                ColumnDefinition.of(Types.CLOB, "TEXT"),
                ColumnDefinition.of(Types.NCLOB, "NCLOB"),
                ColumnDefinition.of(Types.NCLOB, "TEXT"),
                ColumnDefinition.of(Types.ARRAY, "CLOB"),
                ColumnDefinition.of(Types.STRUCT, "CLOB"),
                ColumnDefinition.of(Types.OTHER, "BLOB"),
                ColumnDefinition.of(Types.JAVA_OBJECT, "CLOB"),
                ColumnDefinition.of(Types.SQLXML, "CLOB")
        ).collect(Collectors.groupingBy(ColumnDefinition::getType));
        // ImmutableMap throws on a duplicate key at build time, which cannot happen here because
        // groupingBy already merged each type code into one key.
        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        // The BIT lookup below relies on this assignment and on BIT being in the list; for a
        // missing key map.get would return null.
        map = builder.build();
        // BIT values are read as the character '0' or '1'
        map.get(Types.BIT).setColumnDataFunction(ColumnDataFunction.of((resultSet, index, meta) -> {
            try {
                // getByte returns 0 for SQL NULL, so a NULL reads as '0', and any nonzero byte
                // such as 1 or -1 becomes '1'. The single byte is tagged with the SpecificType for
                // the column's JDBC type taken from meta.
                return new BytesColumn(new byte[]{(byte) (resultSet.getByte(index) == 0 ? '0' : '1')}, SpecificType.get(meta.getColumnType()));
            } catch (SQLException e) {
                // A failed read aborts the row instead of yielding an empty BytesColumn.
                throw new RuntimeException(e);
            }
        }, null));
    }

    // Registers no reader or writer functions for this dialect.
    @Override
    void initFunction() throws SQLException {

    }
}
