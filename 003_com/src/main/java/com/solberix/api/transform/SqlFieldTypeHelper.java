/*
 * Maps a JDBC column's type, size and scale to the engine's Type by asking the dialect for a field
 * SQL type code and converting that code with ValueTypeUtils.
 */
package com.solberix.api.transform;

import com.solberix.api.criterion.utils.ValueTypeUtils;
import com.solberix.constant.Type;
import com.solberix.exception.SqlEngineException;
import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.key.fieldtype.DialectFieldSqlTypeParameter;

public class SqlFieldTypeHelper {
    /**
     * Both settings are fixed at construction, so one instance can resolve every column of a
     * result.
     */
    private Dialect dialect;
    private boolean useHighPrecisionType;

    public SqlFieldTypeHelper(Dialect dialect, boolean useHighPrecisionType) {
        this.dialect = dialect;
        this.useHighPrecisionType = useHighPrecisionType;
    }

    /**
     * 根据field type和存储的size，scale，获取转换成的bi字段类型
     */
    public Type getFieldType(ColumnInformation columnInfo) {
        int columnType = columnInfo.getColumnType();
        int columnSize = columnInfo.getColumnSize();
        int scale = columnInfo.getScale();
        try {
            // The dialect returns an Object that is cast to int. Any failure here, including a
            // failed cast, becomes a SqlEngineException whose message carries the type, size,
            // scale and dialect.
            int fieldSqlType = (int) dialect.execute(
                    DialectKeyConstants.DIALECT_FIELD_SQL_TYPE_KEY,
                    new DialectFieldSqlTypeParameter(
                            columnType,
                            columnSize,
                            scale,
                            true,
                            useHighPrecisionType
                    )
            );
            return ValueTypeUtils.getSqlType(fieldSqlType);
        } catch (Exception e) {
            throw new SqlEngineException(
                    "Error when get fieldType, " +
                            "type:" + columnType + " size:" + columnSize + " scale:" + scale + " in dialect" + dialect.toString(), e
            );
        }
    }
}
