/*
 * Inserts TOP n after a leading SELECT or SELECT DISTINCT, which can express only ranges that
 * start at row 0.
 */
package com.fr.data.core.db.dialect.base.key.rangesql;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Access只能用TOP取前若干行：从第0行起的范围改写为TOP，其他范围保持原SQL。
 */
public class AccessDialectFetchRowRangeSQLExecutor implements ResultExecutor<DialectRowRangeSQLParameter, String> {

    private static final Pattern SELECT = Pattern.compile("^\\s*select(\\s+distinct)?\\s", Pattern.CASE_INSENSITIVE);

    @Override
    public String execute(DialectRowRangeSQLParameter parameter, Dialect current) {
        String sql = parameter.getSql();
        // A range starting past row 0, or one with a negative end row, comes back unchanged, as
        // does SQL without a leading select.
        if (parameter.getRow() != 0 || parameter.getEndRow() < 0) {
            return sql;
        }
        Matcher matcher = SELECT.matcher(sql);
        if (!matcher.find()) {
            return sql;
        }
        // endRow is inclusive, so row 0 to endRow 9 turns "select distinct a from t" into "select
        // distinct TOP 10 a from t".
        return sql.substring(0, matcher.end()) + "TOP " + (parameter.getEndRow() + 1) + " " + sql.substring(matcher.end());
    }
}
