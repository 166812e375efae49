/*
 * LogDB column definition that maps only BIT, INTEGER, BIGINT, DOUBLE and VARCHAR to
 * ColumnMappers; other JDBC type codes get no map entry.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.third.guava.collect.ImmutableMap;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.sql.Types.BIGINT;
import static java.sql.Types.BIT;
import static java.sql.Types.DOUBLE;
import static java.sql.Types.INTEGER;
import static java.sql.Types.VARCHAR;

/**
 * LogDB字段定义
 */
public class LogDBDefinition extends AbstractDefinition {
	@Override
	void initMapper() {
		// Each type has a single entry, so VARCHAR has only the varchar($l) template with no
		// numbered variant.
		Map<Integer, List<ColumnDefinition>> collect =
				Stream.of(
						ColumnDefinition.of(BIT, "bit"),
						ColumnDefinition.of(INTEGER, "integer"),
						ColumnDefinition.of(BIGINT, "bigint"),
						ColumnDefinition.of(DOUBLE, "double"),
						ColumnDefinition.of(VARCHAR, "varchar($l)")
				).collect(Collectors.groupingBy(ColumnDefinition::getType));
		ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
		collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
		super.map = builder.build();
	}

	/**
	 * No writer functions are registered for LogDB in this override.
	 */
	@Override
	void initFunction() throws SQLException {
	}
}
