/*
 * KingBase type reader built on the Postgres reader, adding one special case that returns date.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.dialect.pg.AbstractPostgresTypeReader;
import com.fr.dp.datasource.meta.ColumnMetaInfo;

/**
 * KingBase 类型
 *
 */
public class KingBaseTypeReader extends AbstractPostgresTypeReader {
	@Override
	public String getDialectTypeName(ColumnMetaInfo column) {
		// 精度为22且无小数位的时间戳按日期处理
		if (column.getColumnType() == 93 && column.getPrecision() == 22 && column.getScale() == 0) {
			return "date";
		}
		// All other columns, including code 93 with a different precision or scale, use the
		// Postgres naming.
		return super.getDialectTypeName(column);
	}
}
