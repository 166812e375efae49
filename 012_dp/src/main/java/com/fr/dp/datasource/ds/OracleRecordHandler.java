/*
 * Binds SQL NULL parameters for Oracle writes. It picks the JDBC type passed to setNull from the
 * column's declared type code, and any other code falls back to the common RDBMS handler.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.ds.handler.CommonRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DPMetaColumn;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class OracleRecordHandler extends CommonRdbmsRecordHandler {

    @Override
    protected void setNullData(PreparedStatement stmt, DPMetaColumn dpMetaColumn, int index) throws SQLException {
        // 业务字段中存在为NULL的字段时根据字段的类型设置相应的NULL
        switch (dpMetaColumn.getColumnType()) {
            // NUMERIC columns are bound with the generic NULL type, not with NUMERIC itself.
            case Types.NUMERIC:
                stmt.setNull(index, Types.NULL);
                break;
            // Raw type codes 100 and 101 are bound as FLOAT and DOUBLE nulls respectively.
            case 100:
                stmt.setNull(index, Types.FLOAT);
                break;
            case 101:
                stmt.setNull(index, Types.DOUBLE);
                break;
            case Types.BLOB:
                stmt.setNull(index, Types.LONGVARBINARY);
                break;
            case Types.CLOB:
                stmt.setNull(index, Types.LONGVARCHAR);
                break;
            case Types.NCLOB:
                stmt.setNull(index, Types.LONGNVARCHAR);
                break;
            default:
                super.setNullData(stmt, dpMetaColumn, index);
        }
    }

}
