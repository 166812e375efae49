package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.SpecificType;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.util.LambdaWrapper;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Read and write functions shared by the MySQL family; subclasses give the type mapping.
 * TIME values are read and written as text, because they may lie outside one day. BIT(1) is read
 * as a boolean, longer bit strings as bytes.
 */
public abstract class AbstractMysqlDefinition extends AbstractDefinition {

    @Override
    void initFunction() throws SQLException {
        registerFunction(
                LambdaWrapper.rethrowColumnF((r, i, d) -> new StringColumn(r.getString(i))),
                LambdaWrapper.rethrowColumnC((p, i, d, c) -> p.setString(i, c.asString())),
                Types.TIME
        );
        registerReaderFunction(
                LambdaWrapper.rethrowColumnF((r, i, d) -> d.getPrecision() <= 1
                        ? new BoolColumn(r.getObject(i) == null ? null : r.getBoolean(i))
                        : new BytesColumn(r.getBytes(i), SpecificType.get(d.getColumnType()))),
                Types.BIT
        );
    }
}
