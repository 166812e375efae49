/*
 * SQL helpers used around statement execution: syntax checking with the Druid parser for a
 * datasource's dialect, a regex ban on ATTACH DATABASE, trimming of trailing semicolons and
 * whitespace, normalizing of JDBC update counts, and running validation queries through
 * JDBCSecurityChecker with its SQLException turned into a FineDPException.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;
import com.fr.third.alibaba.druid.sql.parser.SQLParserFeature;
import com.fr.third.alibaba.druid.sql.parser.SQLParserUtils;
import com.fr.third.alibaba.druid.sql.parser.SQLStatementParser;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlUtil {

    /**
     * DOTALL lets .* span lines, and the separator class also accepts Unicode space separators, so
     * attach followed by a newline or a no-break space before database still matches, in any
     * letter case.
     */
    private static final Pattern pattern = Pattern.compile(".*ATTACH[\\s\\p{Zs}]+DATABASE.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);


    /**
     * 检查执行的sql是否被允许
     *
     * @param sql 需要执行的sql
     * @param datasource 执行sql的数据源
     */
    public static void sqlValid(String sql, DPDatasource datasource) {
        SQLStatementParser statementParser = SQLParserUtils.createSQLStatementParser(sql, datasource.dsType(), new SQLParserFeature[0]);
        // Only a parse failure matters; the parsed statements are discarded.
        statementParser.parseStatementList();
    }

    public static void validateSQL(String sql) {
        Matcher matcher = pattern.matcher(sql);
        if (matcher.matches()) {
            throw FineDPException.asException(DatasourceErrorCode.INVALID_SQL_ERROR);
        }
    }

    /**
     * 去除sql语句末尾的;
     */
    public static String formatSemicolon(String sql) {
        sql = StringUtils.clearSqlLonely(sql);
        // 去除空格/换行符
        String trim = sql.trim();

        int length = trim.length();
        int pos = length;
        // pos marks the end of the kept text; for "select 1; ;" the scan stops at '1' and returns
        // "select 1".
        for (int i = length - 1; i >= 0; i--, pos--) {
            char c = trim.charAt(i);
            if (c != ';' && c != ' ' && c != '\n' && c != '\r' && c != '\t') {
                break;
            }
        }
        return trim.substring(0, pos);
    }

    /**
     * sql的batch返回值需要特殊处理
     */
    public static int sumBatchResult(int[] result) {
        int sum = 0;
        for (int i : result) {
            // Positive counts are added, SUCCESS_NO_INFO counts as one row, and zero or any other
            // negative adds nothing; {3, Statement.SUCCESS_NO_INFO, Statement.EXECUTE_FAILED} sums
            // to 4.
            if (i > 0) {
                sum += i;
            } else if (i == Statement.SUCCESS_NO_INFO) {
                sum += 1;
            }
        }
        return sum;
    }

    /**
     * 单条sql成功后的修改数量
     */
    public static int getDMLResult(int size) {
        if (size < 0) {
            // 执行返回成功但是无法获取数据量:
            // Postgres: create table
            // mysql: create table, drop table
            return 1;
        } else {
            return size;
        }
    }

    /**
     * 不允许执行带副作用的验证查询sql
     */
    public static void checkValidationQuery(String querySql) {
        try {
            JDBCSecurityChecker.checkValidationQuery(querySql);
        } catch (SQLException e) {
            // The original SQLException is kept as the cause.
            throw FineDPException.asException(DatasourceErrorCode.INVALID_SQL_ERROR, e);
        }
    }
}
