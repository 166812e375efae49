/*
 * Overrides null binding for PostgreSQL so that every null parameter is bound with Types.NULL,
 * whatever the column metadata says.
 */
package com.fr.dp.datasource.ds.handler;

import com.fr.dp.datasource.meta.DPMetaColumn;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class PostgresqlRecordHandler extends CommonRdbmsRecordHandler {

    @Override
    protected void setNullData(final PreparedStatement preparedStatement, final DPMetaColumn dpMetaColumn, final int index) throws SQLException {
       preparedStatement.setNull(index, Types.NULL);
    }
}
