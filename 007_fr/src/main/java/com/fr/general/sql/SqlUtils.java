package com.fr.general.sql;

import com.fr.general.jsqlparser.JSQLParserException;
import com.fr.general.jsqlparser.parser.CCJSqlParserManager;
import com.fr.general.sql.converter.NoRecordConverter;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.io.StringReader;

public class SqlUtils {

    private static final char SINGLE_LINE_COMMENT_START = '-';

    private static final char SINGLE_LINE_COMMENT_END = '\n';

    private static final char MULTI_LINE_COMMENT_RIM = '/';

    private static final char MULTI_LINE_COMMENT_INNER_RIM = '*';

    private static final char BLANK_CHAR = ' ';

    private static final char SINGLE_QUOTES = '\'';

    private static final char DOUBLE_QUOTES = '"';

    /**
     * Shared by every isValid call; NoRecordConverter parses with its own separate instance.
     */
    private static CCJSqlParserManager parserManager = new CCJSqlParserManager();

    /**
     * Inputs longer than this many characters skip both conversion and comment stripping; a string
     * of exactly 10000 characters is still processed.
     */
    private static final int MAX_LENGTH = 10000;

    private static String convertToNoRecord(String sql, String driver) throws JSQLParserException {
        return NoRecordConverter.convert(sql, driver);
    }

    /**
     * 获取不查询的sql，超长的sql不处理，处理后不合法，则不处理
     * eg:
     * <p>
     * sql1:select * from a where b = 1
     * return:select * from a where 1 <> 1
     * </p>
     * ...
     *
     * @param sql   原始sql
     * @param driver JDBC驱动类
     * @return 转换后的sql
     */
    public static String tryConvertToNoRecord(String sql, String driver) {
        // The length check runs first, so strings over MAX_LENGTH never reach either parser.
        if (isTooLong(sql)) {
            return sql;
        }
        // A trimmed statement opening with "with" in any letter case, such as "WITH t AS (SELECT
        // 1) SELECT * FROM t", is returned untouched.
        if (containsNewlyAddKeyWord(sql)) {
            return sql;
        }
        String result = sql;
        try {
            // Any Throwable from conversion lands in the empty catch below and leaves result as
            // the original sql. This includes the ClassCastException raised when the parsed
            // statement is not a SELECT.
            String converted = convertToNoRecord(sql, driver);
            // The converted text is parsed once more; if it does not parse, the original is kept
            // and both strings are logged.
            if (isValid(converted)) {
                result = converted;
            } else {
                result = sql;
                FineLoggerFactory.getLogger().error("Convert To No Record Sql Error:\n" +
                        "        originalSql:" + sql + "\n" +
                        "        convertedSql:" + converted);
            }
        } catch (Throwable ignore) {

        }
        return result;
    }

    /**
     * sql语句长度过大时不做转换
     *
     * @param s sql
     * @return {@code true if sql is too long, otherwise false}
     */
    private static boolean isTooLong(String s) {
        return s.length() > MAX_LENGTH;
    }

    /**
     * 针对新加的语法，替换判断方法
     * 当前先简单判断一下是否存在with前缀，存在则不解析
     */
    private static boolean containsNewlyAddKeyWord(String s) {
        // null is treated as having no WITH prefix.
        if (s == null) {
            return false;
        }
        String tmpSql = s.trim();
        // More than four characters are needed after trimming, so the bare word "with" gives false
        // while "with x" gives true.
        if (tmpSql.length() > 4) {
            return tmpSql.substring(0,4).equalsIgnoreCase("with");
        }
        return false;
    }

    /**
     * 先Parse一下，如果不合法，肯定就不合法
     */
    private static boolean isValid(String sql) {
        // Only JSQLParserException counts as invalid; any other exception propagates to the catch
        // in tryConvertToNoRecord.
        try {
            parserManager.parse(new StringReader(sql));
            return true;
        } catch (JSQLParserException e) {
            return false;
        }
    }

    /**
     * 尝试获得纯Sql语句
     */
    @Deprecated
    public static String tryPureSqlText(String s) {
        if (StringUtils.isEmpty(s)) {
            return s;
        }
        // Adds only the MAX_LENGTH guard in front of clearSqlComments.
        if (isTooLong(s)) {
            return s;
        }
        return clearSqlComments(s);
    }

    public static String clearSqlComments(String s) {
        if (StringUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        // 行注释
        boolean lineCommentFront = false;
        // 块注释
        boolean scopeCommentFrong = false;
        // 空白字符
        boolean blankCharFront = false;
        //单引号
        boolean singleQuotesMatchFront = false;
        // 双引号
        boolean doubleQuotesMatchFront = false;

        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < chars.length; index++) {
            char front = chars[index];
            // Past the last character the lookahead is a space, so a trailing '-' or '/' can never
            // open a comment.
            char next = (index < chars.length - 1) ? chars[index + 1] : BLANK_CHAR;
            // Quote flags toggle only outside comments, and an open literal of one quote kind
            // ignores the other kind. A doubled quote such as 'it''s' closes and reopens the
            // literal, so the flags come out right at the end.
            if (front == SINGLE_QUOTES && !lineCommentFront && !scopeCommentFrong) {
                if(!singleQuotesMatchFront && !doubleQuotesMatchFront) {
                    singleQuotesMatchFront = true;
                } else if (singleQuotesMatchFront) {
                    singleQuotesMatchFront = false;
                }
            }
            if (front == DOUBLE_QUOTES && !lineCommentFront && !scopeCommentFrong) {
                if(!singleQuotesMatchFront && !doubleQuotesMatchFront) {
                    doubleQuotesMatchFront = true;
                } else if (doubleQuotesMatchFront) {
                    doubleQuotesMatchFront = false;
                }
            }
            // Comment openers count only outside quotes. The flag is set before the append step,
            // so the opening '-' or '/' itself is never copied.
            if (front == SINGLE_LINE_COMMENT_START && next == SINGLE_LINE_COMMENT_START
                    && !singleQuotesMatchFront && !doubleQuotesMatchFront) {
                lineCommentFront = true;
            }
            if (front == MULTI_LINE_COMMENT_RIM && next == MULTI_LINE_COMMENT_INNER_RIM
                    && !singleQuotesMatchFront && !doubleQuotesMatchFront) {
                scopeCommentFrong = true;
            }


            // Outside comments, an unquoted newline becomes one space and other characters are
            // appended. A space that follows an appended space is dropped unless it is inside
            // quotes, so "a   b" becomes "a b".
            if (!lineCommentFront && !scopeCommentFrong) {
                if (front == SINGLE_LINE_COMMENT_END && !singleQuotesMatchFront && !doubleQuotesMatchFront) {
                    if (!blankCharFront) {
                        builder.append(BLANK_CHAR);
                        blankCharFront = true;
                    }
                } else {
                    if (!blankCharFront) {
                        builder.append(front);
                        blankCharFront = front == BLANK_CHAR;
                    } else if (front != BLANK_CHAR || doubleQuotesMatchFront || singleQuotesMatchFront) {
                        builder.append(front);
                        blankCharFront = false;
                    }
                }
            }


            // The newline that ends a line comment is not copied; a single separating space is
            // written instead, unless one was just written.
            if (lineCommentFront && front == SINGLE_LINE_COMMENT_END) {
                lineCommentFront = false;
                if (!blankCharFront) {
                    builder.append(BLANK_CHAR);
                    blankCharFront =true;
                }
            }

            // index++ skips the closing '/' so it is not examined again; the whole block comment
            // leaves at most one space.
            if (scopeCommentFrong && front == MULTI_LINE_COMMENT_INNER_RIM && next == MULTI_LINE_COMMENT_RIM) {
                scopeCommentFrong = false;
                index++;
                if (!blankCharFront) {
                    builder.append(BLANK_CHAR);
                    blankCharFront = true;
                }
            }
        }
        return builder.toString().trim();
    }

}
