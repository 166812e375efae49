/*
 * Supplies the Informix column definition. initMapper groups JDBC-type templates into one
 * ColumnMapper per type code and stores the immutable result in the inherited map. initFunction
 * registers a single BOOLEAN writer. Binary, LOB, XML, OTHER and object codes map to byte, while
 * long character, array and struct codes map to text. TIME and TIMESTAMP map to datetime ranges
 * ending at fraction. The boolean writer takes a BoolColumn directly and reads any other column
 * through its bytes before binding a Java boolean.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.util.LambdaWrapper;
import com.fr.third.guava.collect.ImmutableMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.sql.Types.ARRAY;
import static java.sql.Types.BIGINT;
import static java.sql.Types.BINARY;
import static java.sql.Types.BIT;
import static java.sql.Types.BLOB;
import static java.sql.Types.BOOLEAN;
import static java.sql.Types.CHAR;
import static java.sql.Types.CLOB;
import static java.sql.Types.DATE;
import static java.sql.Types.DECIMAL;
import static java.sql.Types.DOUBLE;
import static java.sql.Types.FLOAT;
import static java.sql.Types.INTEGER;
import static java.sql.Types.JAVA_OBJECT;
import static java.sql.Types.LONGNVARCHAR;
import static java.sql.Types.LONGVARBINARY;
import static java.sql.Types.LONGVARCHAR;
import static java.sql.Types.NCHAR;
import static java.sql.Types.NCLOB;
import static java.sql.Types.NUMERIC;
import static java.sql.Types.NVARCHAR;
import static java.sql.Types.OTHER;
import static java.sql.Types.REAL;
import static java.sql.Types.SMALLINT;
import static java.sql.Types.SQLXML;
import static java.sql.Types.STRUCT;
import static java.sql.Types.TIME;
import static java.sql.Types.TIMESTAMP;
import static java.sql.Types.TINYINT;
import static java.sql.Types.VARBINARY;
import static java.sql.Types.VARCHAR;

/**
 * 说明：Informix定义
 */
public class InformixDefinition extends AbstractDefinition {
	@Override
	void initMapper() {
		// BIT has two entries in order: the one with 1 gives boolean and the plain one gives byte.
		// DOUBLE maps to float like REAL and FLOAT, and TINYINT becomes smallint. VARCHAR lists
		// four entries (0, 255, 32739 and a plain fallback), which ColumnMapper.of receives in
		// that order.
		Map<Integer, List<ColumnDefinition>> collect =
				Stream.of(
						ColumnDefinition.of(BIT, 1, "boolean"),
						ColumnDefinition.of(BIT, "byte"),
						ColumnDefinition.of(BOOLEAN, "boolean"),
						ColumnDefinition.of(TINYINT, "smallint"),
						ColumnDefinition.of(SMALLINT, "smallint"),
						ColumnDefinition.of(INTEGER, "int"),
						ColumnDefinition.of(BIGINT, "bigint"),
						ColumnDefinition.of(REAL, "float"),
						ColumnDefinition.of(FLOAT, "float"),
						ColumnDefinition.of(DOUBLE, "float"),
						ColumnDefinition.of(NUMERIC, 0, "decimal(32,16)"),
						ColumnDefinition.of(NUMERIC, 32, 32,"decimal($p,$s)"),
						ColumnDefinition.of(NUMERIC, "decimal(32,16)"),
						ColumnDefinition.of(DECIMAL, 0, "decimal(32,16)"),
						ColumnDefinition.of(DECIMAL, 32, 32,"decimal($p,$s)"),
						ColumnDefinition.of(DECIMAL, "decimal(32,16)"),
						ColumnDefinition.of(DATE, "date"),
						ColumnDefinition.of(TIME, "datetime hour to fraction"),
						ColumnDefinition.of(TIMESTAMP, "datetime year to fraction"),
						ColumnDefinition.of(BINARY, "byte"),
						ColumnDefinition.of(VARBINARY, "byte"),
						ColumnDefinition.of(LONGVARBINARY, "byte"),
						ColumnDefinition.of(BLOB, "byte"),
						ColumnDefinition.of(OTHER, "byte"),
						ColumnDefinition.of(JAVA_OBJECT, "byte"),
						ColumnDefinition.of(SQLXML, "byte"),
						ColumnDefinition.of(CLOB, "byte"),
						ColumnDefinition.of(NCLOB, "byte"),
						ColumnDefinition.of(CHAR, 0, "text"),
						ColumnDefinition.of(CHAR, 32767, "char($l)"),
						ColumnDefinition.of(CHAR, "text"),
						ColumnDefinition.of(NCHAR, 0, "text"),
						ColumnDefinition.of(NCHAR, 32767, "nchar($l)"),
						ColumnDefinition.of(NCHAR, 32767, "text"),
						ColumnDefinition.of(VARCHAR, 0, "text"),
						ColumnDefinition.of(VARCHAR, 255, "varchar($l)"),
						ColumnDefinition.of(VARCHAR, 32739, "lvarchar($l)"),
						ColumnDefinition.of(VARCHAR, "text"),
						ColumnDefinition.of(NVARCHAR, 0, "nvarchar($l)"),
						ColumnDefinition.of(NVARCHAR, 255, "nvarchar($l)"),
						ColumnDefinition.of(NVARCHAR, 32767, "lvarchar($l)"),
						ColumnDefinition.of(NVARCHAR, "text"),
						ColumnDefinition.of(LONGVARCHAR, "text"),
						ColumnDefinition.of(LONGNVARCHAR, "text"),
						ColumnDefinition.of(ARRAY, "text"),
						ColumnDefinition.of(STRUCT, "text")
				)
						.collect(Collectors.groupingBy(ColumnDefinition::getType));
		ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
		collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
		// super.map is replaced by the immutable map, and keys are unique because they come from
		// the grouping.
		super.map = builder.build();
	}

	@Override
	void initFunction() throws SQLException {
		// This writer is registered only for BOOLEAN, and a BoolColumn binds its asBoolean result
		// directly.
		this.registerWriterFunction(LambdaWrapper.rethrowColumnC((givenStatement, givenIndex, givenMetaColumn, givenColumn) -> {
			PreparedStatement statement = givenStatement;
			Integer index = givenIndex;
			DPMetaColumn metaColumn = givenMetaColumn;
			Column column = givenColumn;
			if (column instanceof BoolColumn) {
				statement.setBoolean(index, column.asBoolean());
			} else {
				// 其他列按字节读取，"1" 或 "t" 视为 true
				String aField = new String(column.asBytes());
				// new String(bytes) uses the platform default charset, and the comparison is exact
				// and case-sensitive, so "T", "true" or "yes" all bind false.
				boolean b = aField.equals("1") || aField.equals("t");
				statement.setBoolean(index, b);
			}
		}), new int[]{BOOLEAN});
	}
}
