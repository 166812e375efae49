/*
 * Wraps a JDBC ResultSet in two layers: first the result set that the BI dialect derived from the
 * given Dialect provides, then a RestrictionResultSet applying the given Restriction over it.
 */
package com.solberix.direct.impl.executor.limit;

import com.solberix.api.dialect.BIDialectGenerator;
import com.solberix.api.result.RestrictionResultSet;
import com.solberix.api.result.restriction.Restriction;
import com.fr.data.core.db.dialect.Dialect;

import java.sql.ResultSet;

public class LimitUtils {

    public static RestrictionResultSet createRestrictionResultSetByDialect(Dialect dialect, ResultSet rs, Restriction restriction) {
       ResultSet resultSet = getDialectResultSet(dialect, rs);
        return RestrictionResultSet.create(resultSet, restriction);
    }

    private static ResultSet getDialectResultSet(Dialect dialect, ResultSet rs) {
        return BIDialectGenerator.getBIDialect(dialect).getDialectResultSet(rs);
    }
}
