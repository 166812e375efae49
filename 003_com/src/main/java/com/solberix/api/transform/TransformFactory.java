/*
 * Builds a TransformResult for a result set. It reads the column metadata, resolves each column's
 * engine Type through one SqlFieldTypeHelper, then wraps the result set with a strategy that reads
 * values according to those types. createDefault and createCompatible differ only in the strategy
 * they pass.
 */
package com.solberix.api.transform;

import com.solberix.api.transform.strategy.CompatibleTransformStrategy;
import com.solberix.api.transform.strategy.DefaultTransformStrategy;
import com.solberix.constant.Type;
import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.util.DialectUtils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class TransformFactory {
    public static TransformResult create(TransformStrategy transformStrategy,
                                         Dialect dialect, ResultSet resultSet, ResultSetMetaData metaData,
                                         boolean useHighPrecisionType) throws SQLException {
        ColumnInformation[] columnInfo = DialectUtils.getColumnInfoWithColumnSizeByMetaData(metaData, null, null, false);
        SqlFieldTypeHelper helper = new SqlFieldTypeHelper(dialect, useHighPrecisionType);
        Type[] originTypes = new Type[columnInfo.length];
        for (int i = 0; i < columnInfo.length; i++) {
            // A column whose type cannot be resolved makes the helper throw SqlEngineException,
            // which is unchecked, so it escapes this method even though the throws clause lists
            // only SQLException.
            originTypes[i] = helper.getFieldType(columnInfo[i]);
        }
        // The same originTypes array goes to both the result and the wrapping result set, so both
        // see one list of column types.
        return new TransformResult(originTypes, new TransformResultSetImpl(transformStrategy, originTypes, resultSet));
    }

    public static TransformResult createDefault(
            Dialect dialect, ResultSet resultSet, ResultSetMetaData metaData, boolean useHighPrecisionType) throws SQLException {
        return create(new DefaultTransformStrategy(), dialect, resultSet, metaData, useHighPrecisionType);
    }

    public static TransformResult createCompatible(
            Dialect dialect, ResultSet resultSet, ResultSetMetaData metaData, boolean useHighPrecisionType) throws SQLException {
        return create(new CompatibleTransformStrategy(), dialect, resultSet, metaData, useHighPrecisionType);
    }
}
