/*
 * Binds Vertica record values through the common relational handler, changing only how nulls are
 * bound for one column type code.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.ds.handler.CommonRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DPMetaColumn;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class VerticaRecordHandler extends CommonRdbmsRecordHandler {

    @Override
    protected void setNullData(PreparedStatement preparedStatement, DPMetaColumn dpMetaColumn, int index) throws SQLException {
        switch (dpMetaColumn.getColumnType()) {
            // Columns with type code 1111 get setNull with 12, which is java.sql.Types.VARCHAR;
            // every other type keeps the parent's null binding.
            case 1111:
                preparedStatement.setNull(index, 12);
                break;
            default:
                super.setNullData(preparedStatement, dpMetaColumn, index);
        }
    }
}
