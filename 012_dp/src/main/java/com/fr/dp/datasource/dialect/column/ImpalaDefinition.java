/*
 * Supplies the Impala column definition. initMapper turns a table of JDBC type codes and Impala
 * type templates into an immutable map from type code to ColumnMapper, and stores it in the
 * inherited map field. initFunction registers writer lambdas with the base class; each lambda
 * binds a record Column value onto a PreparedStatement parameter for a set of JDBC types. Many
 * types, including the binary, LOB and structured ones, map to string. Integer, floating, DECIMAL
 * and BOOLEAN values get dedicated writers, and the numeric writers bind empty text as zero.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.BytesColumn;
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
 * impala定义
 *
 */
public class ImpalaDefinition extends AbstractDefinition {
	@Override
	void initMapper() {
		// groupingBy on getType builds a map keyed by JDBC type code, and each value is a list in
		// the order written. For example, VARCHAR gets three entries: the one with 0 giving
		// string, the one with 65535 giving varchar($l), then the one with no number giving
		// string. ColumnMapper.of receives each list whole, so reordering entries within one type
		// changes what it is given. The $l, $p and $s placeholders are left unfilled here.
		Map<Integer, List<ColumnDefinition>> collect =
				Stream.of(
						ColumnDefinition.of(BINARY, "string"),
						ColumnDefinition.of(VARBINARY, "string"),
						ColumnDefinition.of(VARBINARY, "string"),
						ColumnDefinition.of(LONGVARBINARY, "string"),
						ColumnDefinition.of(BLOB, "string"),
						ColumnDefinition.of(BIT, "string"),
						ColumnDefinition.of(BOOLEAN, "boolean"),
						ColumnDefinition.of(CHAR, 65535, "varchar($l)"),
						ColumnDefinition.of(CHAR, "string"),
						ColumnDefinition.of(NCHAR, 65535, "varchar($l)"),
						ColumnDefinition.of(NCHAR, "string"),
						ColumnDefinition.of(VARCHAR, 0, "string"),
						ColumnDefinition.of(VARCHAR, 65535, "varchar($l)"),
						ColumnDefinition.of(VARCHAR, "string"),
						/*
						* ImpalaNVARCHAR[-9] --ImpalaString
						* */
						ColumnDefinition.of(NVARCHAR, 65535, "varchar($l)"),
						ColumnDefinition.of(NVARCHAR, "string"),
						ColumnDefinition.of(LONGVARCHAR, "string"),
						ColumnDefinition.of(LONGNVARCHAR, "string"),
						ColumnDefinition.of(CLOB, "string"),
						ColumnDefinition.of(NCLOB, "string"),
						ColumnDefinition.of(SMALLINT, "smallint"),
						ColumnDefinition.of(TINYINT, "tinyint"),
						ColumnDefinition.of(INTEGER, "int"),
						ColumnDefinition.of(BIGINT, "bigint"),
						ColumnDefinition.of(REAL, "float"),
						ColumnDefinition.of(FLOAT, "float"),
						ColumnDefinition.of(DOUBLE, "double"),
						ColumnDefinition.of(NUMERIC, 0, "decimal(38,30)"),
						ColumnDefinition.of(NUMERIC, 38, 38, "decimal($p,$s)"),
						ColumnDefinition.of(NUMERIC, "numeric(38,$s)"),
						ColumnDefinition.of(DECIMAL, 0, "decimal(38,30)"),
						ColumnDefinition.of(DECIMAL, 38, 38, "decimal($p,$s)"),
						ColumnDefinition.of(DECIMAL, "decimal(38,$s)"),
						ColumnDefinition.of(DATE, "timestamp"),
						ColumnDefinition.of(TIME, "timestamp"),
						ColumnDefinition.of(TIMESTAMP, "timestamp"),
						ColumnDefinition.of(OTHER, "string"),
						ColumnDefinition.of(SQLXML, "string"),
						ColumnDefinition.of(ARRAY, "string"),
						ColumnDefinition.of(STRUCT, "string"),
						ColumnDefinition.of(JAVA_OBJECT, "string")
				).collect(Collectors.groupingBy(ColumnDefinition::getType));
		ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
		// One ColumnMapper is built per type code, from that code and its ordered list; keys come
		// from a Map, so none repeats in the builder.
		collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
		// Assigning super.map replaces any earlier mapping with the immutable result.
		super.map = builder.build();
	}

	@Override
	void initFunction() throws SQLException {
		// This writer covers SMALLINT, TINYINT, INTEGER and BIGINT, and all four bind through
		// setLong, so even a TINYINT parameter receives a long. A value whose text is "" binds 0L
		// without calling asLong. Any other value, including one whose asString is null, goes
		// through asLong.
		this.registerWriterFunction(LambdaWrapper.rethrowColumnC((givenStatement, givenIndex, givenMetaColumn, givenColumn) -> {
			PreparedStatement statement = givenStatement;
			Integer index = givenIndex;
			DPMetaColumn metaColumn = givenMetaColumn;
			Column column = givenColumn;
			statement.setLong(index, "".equals(column.asString()) ? 0L : column.asLong());
		}), new int[]{SMALLINT, TINYINT, INTEGER, BIGINT});
		this.registerWriterFunction(LambdaWrapper.rethrowColumnC((givenStatement, givenIndex, givenMetaColumn, givenColumn) -> {
			PreparedStatement statement = givenStatement;
			Integer index = givenIndex;
			DPMetaColumn metaColumn = givenMetaColumn;
			Column column = givenColumn;
			// Empty text binds 0f. Otherwise the double from asDouble is narrowed with floatValue,
			// which rounds to the nearest float and turns magnitudes past about 3.4e38 into
			// infinity; for example, 1e40 binds Float.POSITIVE_INFINITY.
			statement.setFloat(index, "".equals(column.asString()) ? 0f : column.asDouble().floatValue());
		}), new int[]{FLOAT, REAL});
		this.registerWriterFunction(LambdaWrapper.rethrowColumnC((givenStatement, givenIndex, givenMetaColumn, givenColumn) -> {
			PreparedStatement statement = givenStatement;
			Integer index = givenIndex;
			DPMetaColumn metaColumn = givenMetaColumn;
			Column column = givenColumn;
			// DOUBLE follows the same empty-text rule, binding 0d, without any narrowing.
			statement.setDouble(index, "".equals(column.asString()) ? 0d : column.asDouble());
		}), new int[]{DOUBLE});
		this.registerWriterFunction(LambdaWrapper.rethrowColumnC((givenStatement, givenIndex, givenMetaColumn, givenColumn) -> {
			PreparedStatement statement = givenStatement;
			Integer index = givenIndex;
			DPMetaColumn metaColumn = givenMetaColumn;
			Column column = givenColumn;
			// DECIMAL is bound as text through setString, so the value never passes through a
			// double and its digits reach the driver as written. No empty-text rule applies, and
			// NUMERIC gets no writer in this method.
			statement.setString(index, column.asString());
		}), new int[]{DECIMAL});

		this.registerWriterFunction(LambdaWrapper.rethrowColumnC((givenStatement, givenIndex, givenMetaColumn, givenColumn) -> {
			PreparedStatement statement = givenStatement;
			Integer index = givenIndex;
			DPMetaColumn metaColumn = givenMetaColumn;
			Column column = givenColumn;
			// BytesColumn 中以 "t" 表示 true
			if (column instanceof BytesColumn) {
				// equalsIgnoreCase makes both "t" and "T" true, while any other text, such as
				// "true" or "1", binds false; non-BytesColumn values defer to asBoolean.
				boolean value = column.asString().equalsIgnoreCase("t");
				statement.setBoolean(index, value);
			} else {
				statement.setBoolean(index, column.asBoolean());
			}
		}), new int[]{BOOLEAN});
	}
}
