/*
 * Supplies the MaxCompute column definition. initMapper groups JDBC-type templates by type code
 * into ColumnMappers and stores them in the inherited map. initFunction registers writers for DATE
 * and TIMESTAMP only. Binary-like codes map to binary, TIME and the loose types map to string, and
 * decimals map to decimal(38,...) forms. Both writers read the column with asDate and rebuild a
 * JDBC date-time value from its epoch milliseconds before binding.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.util.LambdaWrapper;
import com.fr.third.guava.collect.ImmutableMap;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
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
 * MaxCompute 定义
 */
public class MaxComputeDefinition extends AbstractDefinition {
	@Override
	void initMapper() {
		// Within each type, entries keep their listed order. DECIMAL yields the 0 entry with
		// decimal(38,18), the 38/18 entry with decimal($p,$s), then decimal(38,$s). CHAR yields
		// the 255 entry with char($l), then string. TIME becomes string, while DATE and TIMESTAMP
		// keep native types that the writers below bind.
		Map<Integer, List<ColumnDefinition>> collect =
				Stream.of(
						ColumnDefinition.of(BINARY, "binary"),
						ColumnDefinition.of(VARBINARY, "binary"),
						ColumnDefinition.of(LONGVARBINARY, "binary"),
						ColumnDefinition.of(BLOB, "binary"),
						ColumnDefinition.of(BIT, "binary"),
						ColumnDefinition.of(BOOLEAN, "boolean"),
						ColumnDefinition.of(CHAR, 255, "char($l)"),
						ColumnDefinition.of(CHAR, "string"),
						ColumnDefinition.of(NCHAR, 255, "char($l)"),
						ColumnDefinition.of(NCHAR, "string"),
						ColumnDefinition.of(VARCHAR, 0, "string"),
						ColumnDefinition.of(VARCHAR, 65535, "varchar($l)"),
						ColumnDefinition.of(VARCHAR, "string"),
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
						ColumnDefinition.of(NUMERIC, 0, "decimal(38,18)"),
						ColumnDefinition.of(NUMERIC, 38, 18, "decimal($p,$s)"),
						ColumnDefinition.of(NUMERIC, "decimal(38,$s)"),
						ColumnDefinition.of(DECIMAL, 0, "decimal(38,18)"),
						ColumnDefinition.of(DECIMAL, 38, 18, "decimal($p,$s)"),
						ColumnDefinition.of(DECIMAL, "decimal(38,$s)"),
						ColumnDefinition.of(DATE, "date"),
						ColumnDefinition.of(TIME, "string"),
						ColumnDefinition.of(TIMESTAMP, "timestamp"),
						ColumnDefinition.of(OTHER, "string"),
						ColumnDefinition.of(SQLXML, "string"),
						ColumnDefinition.of(ARRAY, "string"),
						ColumnDefinition.of(STRUCT, "string"),
						ColumnDefinition.of(JAVA_OBJECT, "string")
				).collect(Collectors.groupingBy(ColumnDefinition::getType));
		ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
		collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
		// Replaces super.map with the immutable result, in which each type code appears once.
		super.map = builder.build();
	}

	@Override
	void initFunction() throws SQLException {

		// The DATE writer turns asDate().getTime() epoch milliseconds into a java.sql.Date, so
		// asDate must return a non-null value. For example, 86400000 binds the instant one day
		// after the epoch.
		this.registerWriterFunction(LambdaWrapper.rethrowColumnC((givenStatement, givenIndex, givenMetaColumn, givenColumn) -> {
			PreparedStatement statement = givenStatement;
			Integer index = givenIndex;
			DPMetaColumn metaColumn = givenMetaColumn;
			Column column = givenColumn;
			statement.setDate(index, new Date(column.asDate().getTime()));
		}), new int[]{DATE});

		// The TIMESTAMP writer uses the same millisecond conversion into java.sql.Timestamp, so
		// nothing finer than a millisecond is carried over. For example, 1500L yields a timestamp
		// 1.5 seconds after the epoch with 500000000 nanos.
		this.registerWriterFunction(LambdaWrapper.rethrowColumnC((givenStatement, givenIndex, givenMetaColumn, givenColumn) -> {
			PreparedStatement statement = givenStatement;
			Integer index = givenIndex;
			DPMetaColumn metaColumn = givenMetaColumn;
			Column column = givenColumn;
			statement.setTimestamp(index, new Timestamp(column.asDate().getTime()));
		}), new int[]{TIMESTAMP});
	}
}
