/*
 * Oracle column dialect that reads type names with OracleTypeReader, registers Oracle-specific
 * type code mappings and uses OracleDefinition.
 */
package com.fr.dp.datasource.dialect.column;

import java.sql.Types;

public class Oracle10gColumnDialect extends AbstractColumnDialect {

	public Oracle10gColumnDialect() {
		super(new OracleTypeReader());
		// 100 and 101 are Oracle's BINARY_FLOAT and BINARY_DOUBLE type codes
		registerTypeMapper(Types.FLOAT, 100);
		registerTypeMapper(Types.REAL, 100);
		registerTypeMapper(Types.DOUBLE, 101);
		registerTypeMapper(100, 100);
		registerTypeMapper(101, 101);
		registerTypeMapper(-13, -13);
		// Assigned directly to the inherited field, after the mappings are registered.
		definition = new OracleDefinition();
	}
}
