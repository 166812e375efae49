package com.solberix.api.result;

import com.solberix.api.dialect.DialectResultSet;
import com.solberix.api.result.restriction.Restriction;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A result set that counts the rows it moves to and throws, through the restriction, once the
 * count is over the restriction's limit.
 */
public class RestrictionResultSet extends DialectResultSet {
    private final Restriction restriction;
    private int rowCount = 0;

    private RestrictionResultSet(ResultSet resultSet, Restriction restriction) {
        super(resultSet, resultSet instanceof DialectResultSet ? ((DialectResultSet) resultSet).getDialect() : null);
        this.restriction = restriction;
    }

    public static RestrictionResultSet create(ResultSet resultSet, Restriction restriction) {
        return new RestrictionResultSet(resultSet, restriction);
    }

    public int getRowCount() {
        return rowCount;
    }

    @Override
    public boolean next() throws SQLException {
        if (!resultSet.next()) {
            return false;
        }
        rowCount++;
        restriction.handleIfOut(rowCount);
        return true;
    }
}
