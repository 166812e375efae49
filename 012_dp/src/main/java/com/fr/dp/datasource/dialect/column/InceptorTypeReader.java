/*
 * Builds an Inceptor type string from column metadata, using base-class templates for char,
 * varchar, varchar2 and decimal and filling $p and $s from precision and scale.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.commons.lang3.StringUtils;

/**
 * Inceptor底层字段类型读取器
 */
public class InceptorTypeReader extends AbstractTypeReader {
	public InceptorTypeReader() {
		super(generateImmutableTypeMap(Lists.newArrayList(
						DBDataType.of("char", null, "char($p)"),
						DBDataType.of("varchar", null, "varchar($p)"),
						DBDataType.of("varchar2", null, "string"),
						DBDataType.of("decimal", null, "decimal($p, $s)")
				))
		);
	}

	@Override
	public String getDialectTypeName(ColumnMetaInfo column) {
		// The type name must be non-null; it is lowercased before lookup and reused as it stands
		// when no template is found.
		String columnTypeName = column.getColumnTypeName().toLowerCase();
		DBDataType dbDataType = fromNameOrAlias(columnTypeName);
		int precision = column.getPrecision();
		int scale = column.getScale();
		String typeDefinition = columnTypeName;
		if (dbDataType != null) {
			typeDefinition = dbDataType.getDefinitionTemplate();
		}
		// For example, DECIMAL with precision 10 and scale 2 gives "decimal(10, 2)", and varchar2
		// gives "string".
		typeDefinition = StringUtils.replace(typeDefinition, "$p", String.valueOf(precision));
		typeDefinition = StringUtils.replace(typeDefinition, "$s", String.valueOf(scale));
		return typeDefinition;
	}
}
