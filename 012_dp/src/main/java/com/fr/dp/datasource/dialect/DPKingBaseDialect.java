/*
 * Shared base for the KingBase dialects: it reuses the PostgreSQL-series dialect under the name
 * "kingbase" with a KingbaseDialect, and casts numeric and decimal bind parameters to the column's
 * declared precision and scale.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.KingbaseDialect;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.pg.AbstractPostgreSqlSeriesDialect;
import com.fr.dp.datasource.meta.ColumnMetaInfo;

public abstract class DPKingBaseDialect extends AbstractPostgreSqlSeriesDialect {

    public DPKingBaseDialect(DPKingBaseDialectVersion version, AbstractColumnDialect columnDialect) {
        super("kingbase", version, columnDialect, new KingbaseDialect());
    }

    @Override
    public String calcValueHolder(ColumnMetaInfo dpMetaColumn) {
        String columnType = dpMetaColumn.getColumnTypeName();
        // The type name is matched ignoring case; a numeric column with precision 10 and scale 2
        // yields "?::numeric(10, 2)", and every other type takes the parent's placeholder.
        if ("numeric".equalsIgnoreCase(columnType)) {
            return String.format("?::numeric(%s, %s)", dpMetaColumn.getPrecision(), dpMetaColumn.getScale());
        } else if ("decimal".equalsIgnoreCase(columnType)){
            return String.format("?::decimal(%s, %s)", dpMetaColumn.getPrecision(), dpMetaColumn.getScale());
        } else {
            return super.calcValueHolder(dpMetaColumn);
        }
    }

}
