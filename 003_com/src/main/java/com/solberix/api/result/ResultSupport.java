/*
 * Entry points that build a columnar Result from a ResultSet, either logging an SQLException and
 * returning null, or passing it on to the caller.
 */
package com.solberix.api.result;

import com.solberix.constant.Type;
import com.fr.log.FineLoggerFactory;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ResultSupport {
    /**
     * Passes -1 as the row limit, which never matches a row count, so every row is read.
     */
    public static Result toColumnarResult(ResultSet rs, Type[] types) {
        try {
            return ColumnarSliceResult.create(rs, rs.getMetaData(), -1, types);
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    public static Result toColumnarResult(ResultSet rs, int maxRows, Type[] types) {
        try {
            return ColumnarSliceResult.create(rs, rs.getMetaData(), maxRows, types);
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Unlike the other two methods, this takes the caller's metadata and lets SQLException
     * propagate.
     */
    public static Result toColumnarResultThrowException(ResultSet rs, ResultSetMetaData metaData, int maxRows, Type[] types) throws SQLException {
        return ColumnarSliceResult.create(rs, metaData, maxRows, types);
    }
}
