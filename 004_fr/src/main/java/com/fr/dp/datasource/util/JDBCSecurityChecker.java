/*
 * Rejects JDBC URLs and SQL text that contain blacklisted elements by throwing SQLException with a
 * localized message. Each rule is an InsecurityElement whose probed returns the offending text or
 * null, and check walks a rule array and stops at the first hit. URL rules merge configured black
 * keywords with the built-in list, drop any rule whose pattern equals a configured white keyword,
 * and include a check that an embedded database's local file exists. SQL text is first lowercased,
 * stripped of quoted and commented content and has separators turned into spaces, so the keyword
 * rules only need to find space-delimited words.
 */
package com.fr.dp.datasource.util;

import com.fr.data.core.db.JDBCSecurityConfiguration;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.os.OperatingSystem;
import com.fr.third.jodd.util.ArraysUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class JDBCSecurityChecker {

    /**
     * Built-in URL rules: each keyword is matched case-insensitively as a substring of the URL
     * with spaces removed, while the last entry checks embedded-database file paths instead of
     * text.
     */
    private static final InsecurityElement[] FORBIDDEN_ELEMENTS_OF_URL = new InsecurityElement[] {
            new InsecurityURLParameter("INIT="),
            new InsecurityURLParameter("allowLoadLocalInfile="),
            new InsecurityURLParameter("autoDeserialize="),
            new InsecurityURLParameter("clientRerouteServerListJNDIName="),
            new InsecurityURLParameter("jcr:jndi:"),
            new InsecurityURLParameter("slaveHost="),
            new InsecurityURLParameter("sqlite::resource"),
            new InsecurityURLParameter("mysql:fabric"),
            new InsecurityURLParameter("socketFactory="),
            new InsecurityURLParameter("loggerFile="),
            new InsecurityURLParameter("TRIGGER"),
            new InsecurityURLParameter("java.lang.Runtime"),
            new InsecurityURLParameter("java.lang.ProcessBuilder"),
            new InsecurityURLParameter("java.lang.ProcessImpl"),
            new InsecurityURLResource()
    };

    /**
     * Matched as whole words bounded by spaces after the query is normalized, so a column named
     * updated_at does not trigger update, but "update t set" does.
     */
    private static final InsecurityElement[] FORBIDDEN_ELEMENTS_OF_VALIDATION_QUERY = new InsecurityElement[] {
            new InsecuritySQLKeyword("create"),
            new InsecuritySQLKeyword("drop"),
            new InsecuritySQLKeyword("alter"),
            new InsecuritySQLKeyword("truncate"),
            new InsecuritySQLKeyword("rename"),
            new InsecuritySQLKeyword("insert"),
            new InsecuritySQLKeyword("update"),
            new InsecuritySQLKeyword("delete"),
            new InsecuritySQLKeyword("lock"),
            new InsecuritySQLKeyword("merge"),
            new InsecuritySQLKeyword("attach"),
    };

    /**
     * Matched only when followed by an opening parenthesis, so a column named mid passes while
     * mid(x, 1) is rejected.
     */
    private static final InsecurityElement[] FORBIDDEN_FUNCTION_OF_SQL = new InsecurityElement[] {
            new InsecuritySQLFunction("database"),
            new InsecuritySQLFunction("load_file"),
            new InsecuritySQLFunction("into"),
            new InsecuritySQLFunction("outfile"),
            new InsecuritySQLFunction("ascii"),
            new InsecuritySQLFunction("mid"),
            new InsecuritySQLFunction("information"),
            new InsecuritySQLFunction("schema_name"),
            new InsecuritySQLFunction("general_log"),
            new InsecuritySQLFunction("general_log_file")
    };

    /**
     * Full-query rule set: the statement keywords followed by the function names, probed in that
     * order.
     */
    private static final InsecurityElement[] FORBIDDEN_ELEMENTS_OF_SQL = ArrayUtils.addAll(
            FORBIDDEN_ELEMENTS_OF_VALIDATION_QUERY, FORBIDDEN_FUNCTION_OF_SQL);

    /**
     * 校验JDBCURL 是否合法
     *
     * @param url URL地址
     * @throws SQLException 不安全抛错
     */
    public static void checkURL(String url) throws SQLException {
        // The rule set is rebuilt on every call, so changes to the configured black and white
        // keywords apply to the next check.
        check(url, getInsecurityURLParameters());
    }

    /**
     * 获取URL禁止的关键字
     *
     * @return 禁止的URL关键词集合
     */
    private static InsecurityElement[] getInsecurityURLParameters() {
        // Configured black keywords become extra substring rules placed ahead of the built-in
        // ones.
        InsecurityElement[] blackConfigElements = Arrays.stream(JDBCSecurityConfiguration.getInstance().getUrlBlackKeywords())
                .map(InsecurityURLParameter::new)
                .toArray(InsecurityElement[]::new);
        Set<String> whiteKeywordSet = Arrays.stream(JDBCSecurityConfiguration.getInstance().getUrlWhiteKeywords())
                .map(String::toLowerCase)
                .collect(Collectors.toSet());
        // A rule is dropped only when its lowercased pattern equals a white keyword exactly; the
        // resource rule's pattern is "url file path", so whitelisting that text turns off the
        // file-existence check.
        return Arrays.stream(
                ArraysUtil.join(blackConfigElements, FORBIDDEN_ELEMENTS_OF_URL)
        ).filter(element -> !whiteKeywordSet.contains(element.getPattern().toLowerCase()))
                .toArray(InsecurityElement[]::new);
    }

    /**
     * 判断校验查询sql是否存在非法字母
     *
     * @param query 需要校验的查询语句
     * @throws SQLException sql不安全时抛错
     */
    public static void checkValidationQuery(String query) throws SQLException {
        // Validation queries are checked against the statement keywords only, not against the
        // function names.
        checkQuery(query, FORBIDDEN_ELEMENTS_OF_VALIDATION_QUERY);
    }

    /**
     * General SQL is checked against both the statement keywords and the function names.
     */
    public static void checkQuery(String query) throws SQLException {
        checkQuery(query, FORBIDDEN_ELEMENTS_OF_SQL);
    }

    private static void checkQuery(String query, InsecurityElement[] keywords) throws SQLException {
        // Without normalization a quoted literal such as 'drop' would be rejected, and
        // "drop\ttable" would slip past the space-bounded word match.
        query = removeSpecialCharacters(query);
        check(query, keywords);
    }

    /**
     * 判断查询语句是否存在非法字母
     *
     * @param query      需要校验的查询语句
     * @param keywords   检测的非法字符
     * @throws SQLException sql不安全时抛错
     */
    private static void check(String query, InsecurityElement[] keywords) throws SQLException {
        // Null or empty text, or an empty rule array, passes without any check.
        if (StringUtils.isNotEmpty(query) && ArrayUtils.isNotEmpty(keywords)) {
            String probedInsecurityStr;
            for (InsecurityElement insecurityElement : keywords) {
                // The first rule whose probe returns non-null supplies the message; later rules
                // are not tried.
                if ((probedInsecurityStr = insecurityElement.probed(query)) != null) {
                    throw new SQLException(insecurityElement.msg(probedInsecurityStr));
                }
            }
        }
    }

    /**
     * 嵌入式数据库(sqlite/hsqldb/h2)非remote模式时, 校验URL中的数据库文件是否存在
     */
    private static class InsecurityURLResource extends InsecurityElement {

        /**
         * Read once when the class loads and used to decide how Windows-style paths are
         * normalized.
         */
        private static final boolean isWin = OperatingSystem.isWindows();

        public InsecurityURLResource() {
            super("URL file Path");
        }

        /**
         * Returns the expected database file when the URL names sqlite, hsqldb or h2 in a
         * non-remote mode and that file is missing, otherwise null. For example,
         * jdbc:h2:~/data/test with a home directory of /home/u yields /home/u/data/test.mv.db,
         * which is reported if it does not exist.
         */
        @Override
        public String probed(String url) {
            String protocol = getProtocol(url);

            if (StringUtils.isNotEmpty(protocol)) {
                return EmbeddedDB.match(protocol).map(embeddedDB -> {
                    // Remote modes reach a server, so there is no local file to look for.
                    if (isRemoteMode(url)) {
                        return null;
                    }
                    String source = getURLFileSource(url);
                    // Only H2 gets a leading ~ expanded to the user.home property before the
                    // suffix is added.
                    if (embeddedDB == EmbeddedDB.H2 && source != null && source.startsWith("~")) {
                        source = System.getProperty("user.home") + source.substring(1);
                    }
                    String realDBFile = embeddedDB.toDbFile(source);
                    // An existing file passes; a missing one is returned as the offending element.
                    if (!Files.exists(Paths.get(realDBFile))) {
                        return realDBFile;
                    }
                    return null;
                }).orElse(null);
            }
            return null;
        }

        @Override
        public String msg(String insecurityElement) {
            return InterProviderFactory.getProvider().getLocText("Fine-Core_JDBC_URL_Resource_Not_Permitted",
                    new String[]{insecurityElement});
        }

        private String getProtocol(@NotNull String url) {
            int idx = -1;

            // Assumes a five-character prefix such as "jdbc:"; for jdbc:sqlite:/tmp/a.db the next
            // colon is at index 11, giving "sqlite". Returns null when no colon follows.
            if ((idx = url.indexOf(":", 5)) > 0) {
                return url.substring(5, idx).toLowerCase();
            }

            return null;
        }

        /**
         * Takes the text after the protocol colon, drops any further prefix ending in a colon, and
         * cuts at a delimiter; for jdbc:hsqldb:file:/data/db;shutdown=true it yields /data/db,
         * which HSQLDB turns into /data/db.script.
         */
        private String getURLFileSource(String url) {
            int secondColon = url.indexOf(":", 5);
            String source = null;
            if (secondColon > 0) {
                String sourceWithTail = url.substring(secondColon + 1);
                if (isWin) {
                    if (sourceWithTail.startsWith("//")) {
                        sourceWithTail = sourceWithTail.substring(2);
                    } else if (sourceWithTail.startsWith("file://")) {
                        sourceWithTail = sourceWithTail.substring(7);
                    }
                    sourceWithTail = sourceWithTail.replaceAll("\\\\", "/");
                }
                int thirdColon = sourceWithTail.indexOf(":");
                //隔离串中如果有: 需要去掉前缀继续判断 解决误判 eg: url中有 jdbc:sqlite::resource:http://localhost:8080/file/test.sqlite?code=test2
                if (thirdColon > 1) {
                    // Requiring the colon past index 1 keeps a single-letter drive prefix such as
                    // C:/db intact, since that colon sits at index 1.
                    sourceWithTail = sourceWithTail.substring(thirdColon + 1);
                }
                int end;
                // The delimiters are tried in the order ';', '?', '!', so a ';' found anywhere
                // wins even if a '?' appears before it; a delimiter at index 0 is ignored.
                if ((end = sourceWithTail.indexOf(";")) > 0 || (end = sourceWithTail.indexOf("?")) > 0
                        || (end = sourceWithTail.indexOf("!")) > 0) {
                    source = sourceWithTail.substring(0, end);
                } else {
                    source = sourceWithTail;
                }
            }
            return source;
        }

        private boolean isRemoteMode(String url) {
            List<String> remoteProtocols = new ArrayList<>(Arrays.asList("tcp", "ssl", "http", "https", "hsql", "hsqls"));
            int secondColon = url.indexOf(":", 5);
            int thirdColon = url.indexOf(":", secondColon + 1);
            if (secondColon != -1 && thirdColon != -1) {
                String protocol = url.substring(secondColon + 1, thirdColon);
                return remoteProtocols.contains(protocol);
            }
            return false;
        }

        /**
         * Embedded engines whose local file is checked, each with the suffix appended to the path
         * from the URL; SQLite uses the path as given.
         */
        enum EmbeddedDB {

            SQLITE(null),
            HSQLDB(".script"),
            H2(".mv.db");

            private final String dbFileSuffix;

            EmbeddedDB(String dbFileSuffix) {
                this.dbFileSuffix = dbFileSuffix;
            }

            public String toDbFile(String filePathInUrl) {
                if(StringUtils.isNotEmpty(dbFileSuffix)) {
                    return filePathInUrl + dbFileSuffix;
                } else {
                    return filePathInUrl;
                }
            }

            /**
             * Compares enum names case-insensitively; any other protocol gives an empty Optional,
             * which makes probed return null.
             */
            public static Optional<EmbeddedDB> match(String type) {
                for (EmbeddedDB t : values()) {
                    if (t.name().equalsIgnoreCase(type)) {
                        return Optional.of(t);
                    }
                }
                return Optional.empty();
            }
        }
    }

    /**
     * Substring rule for URLs: the URL is lowercased and every space removed before matching, so
     * "autoDeserialize = true" still contains "autodeserialize=". Tabs and other whitespace are
     * not removed.
     */
    private final static class InsecurityURLParameter extends InsecurityElement {
        public InsecurityURLParameter(String keyWord) {
            super(keyWord);
        }

        @Override
        public String probed(String url) {
            if (url.toLowerCase().trim().replaceAll(" ", "").contains(getPattern().toLowerCase())) {
                return getPattern();
            }
            return null;
        }

        @Override
        public String msg(String insecurityElement) {
            // The message shows the rule's own lowercased pattern and ignores the argument.
            return InterProviderFactory.getProvider().getLocText("Fine-Core_JDBC_URL_keywords_Not_Permitted",
                    new String[]{getPattern()});
        }
    }

    /**
     * Pads the text with spaces so a keyword at the very start or end still has a space on both
     * sides. The comparison is case-sensitive, so it relies on the caller having lowercased and
     * normalized the text.
     */
    private final static class InsecuritySQLKeyword extends InsecurityElement {
        public InsecuritySQLKeyword(String keyWord) {
            super(keyWord);
        }

        @Override
        public String probed(String sql) {
            String tmp = " " + sql + " ";
            if (tmp.contains(" " + getPattern() + " ")) return getPattern();
            return null;
        }

        @Override
        public String msg(String insecurityElement) {
            return InterProviderFactory.getProvider().getLocText("Fine-Core_JDBC_Validation_Query_keywords_Not_Permitted",
                    new String[]{getPattern()});
        }
    }

    /**
     * Because probing happens after normalization, a function name inside a quoted string or a
     * comment is not seen.
     */
    private final static class InsecuritySQLFunction extends InsecurityElement {

        public InsecuritySQLFunction(String keyWord) {
            super(keyWord);
        }

        @Override
        public String probed(String sql) {
            String tmp = " " + sql + " ";
            // The name must be followed by "(", optionally after whitespace. It may be the tail of
            // a longer name, so "mymid(" matches "mid".
            if (tmp.replaceAll("\\s+\\(", "(").contains(getPattern() + "(")) return getPattern();
            return null;
        }

        @Override
        public String msg(String insecurityElement) {
            return InterProviderFactory.getProvider().getLocText("Fine-Core_JDBC_Validation_Query_function_Not_Permitted",
                    new String[]{getPattern()});
        }
    }

    /**
     * Base of all rules: the pattern is lowercased once in the constructor, probed returns the
     * text to report or null for no match, and msg builds the exception text from it.
     */
    private abstract static class InsecurityElement {

        private final String pattern;

        public InsecurityElement(String pattern) {
            this.pattern = pattern.toLowerCase();
        }

        public String getPattern() {
            return pattern;
        }

        public abstract String probed(String text);

        public abstract String msg(String element);
    }

    /**
     * 该方法仅适用于 _判断sql中是否有非法字样_, 不可用于执行sql
     * <p>
     * 转为小写, 去掉引号和注释中的内容, 并将逗号、换行、分号、制表符替换为空格
     *
     * @param originalQuery 原始sql
     * @return 移除后的sql
     */
    private static String removeSpecialCharacters(String originalQuery) {
        // Null or empty input comes back unchanged, and check then skips it.
        if (StringUtils.isEmpty(originalQuery)) {
            return originalQuery;
        }
        // Lowercasing first lets the lowercase rule patterns be compared directly.
        String query = ignoreQuotesAndNotes(originalQuery.toLowerCase(), true);
        StringBuilder result = new StringBuilder();
        char nextChar;
        for (int i = 0; i < query.length(); i++) {
            // Commas, semicolons, tabs, CR and LF become spaces, so "drop;" or "a,drop" still
            // present drop as a space-bounded word.
            nextChar = isSpecialCharacter(query.charAt(i)) ? ' ' : query.charAt(i);
            result.append(nextChar);
        }
        return result.toString();
    }

    /**
     * 去掉引号范围内和注释里的内容, 以空格代替
     *
     * @param originalString 原字符串
     * @param backslashEscapes 引号内的反斜杠是否转义下一个字符
     * @return 去掉引号和注释内容的串
     */
    private static String ignoreQuotesAndNotes(String originalString, boolean backslashEscapes) {
        // Scans once, tracking whether it is inside a quote (quote holds the opening character) or
        // a comment (noteType). Each quote boundary and each comment emits one space, so
        // select'x'drop becomes "select  drop" and the surrounding words stay apart.
        StringBuilder result = new StringBuilder();
        // 0 1 2 分别代表当前未在注释里 当前在--注释里 当前在/**/注释里
        int position = 0, noteType = 0;
        // '0' is not a quote character, so it marks being outside any quote.
        char quote = '0';
        while (position < originalString.length()) {
            char curChar = originalString.charAt(position);
            if (isQuote(quote)) {
                // Inside a string a backslash escapes the next character, so 'it\'s' is one
                // literal. Backquoted names take no escapes.
                if (backslashEscapes && curChar == '\\' && quote != '`') {
                    // Together with the increment below, this skips the backslash and the
                    // character after it, so an escaped quote does not close the string.
                    position++;
                } else if (curChar == quote) {
                    quote = '0';
                    result.append(" ");
                }
                position++;
                continue;
            }
            if (noteType != 0) {
                if (noteType == 1) {
                    // A -- comment ends at the newline; everything up to it, including a preceding
                    // '\r', is skipped.
                    if (curChar == '\n') {
                        noteType = 0;
                        result.append(" ");
                    }
                } else {
                    if (position + 1 < originalString.length() && originalString.charAt(position) == '*' && originalString.charAt(position + 1) == '/') {
                        noteType = 0;
                        result.append(" ");
                        position++;
                    }
                }
                position++;
                continue;
            }
            if (position + 1 < originalString.length()) {
                // "--" starts a comment only when followed by whitespace or the end of the text,
                // so 1--1 stays ordinary text.
                if (originalString.charAt(position) == '-' && originalString.charAt(position + 1) == '-'
                        && (position + 2 >= originalString.length() || Character.isWhitespace(originalString.charAt(position + 2)))) {
                    noteType = 1;
                    result.append(" ");
                    position += 2;
                    continue;
                } else if (originalString.charAt(position) == '/' && originalString.charAt(position + 1) == '*'
                        && (position + 2 >= originalString.length() || originalString.charAt(position + 2) != '!')) {
                    noteType = 2;
                    result.append(" ");
                    position += 2;
                    continue;
                }
            }
            if (isQuote(curChar)) {
                result.append(" ");
                quote = curChar;
                position++;
            } else {
                result.append(curChar);
                position++;
            }
        }
        // Where a backslash is no escape (standard strings such as 'C:\'), reading it as one leaves
        // a quote open at the end, so the text is read again without escapes.
        if (backslashEscapes && isQuote(quote)) {
            // The second pass runs with escapes off, so it cannot recurse again.
            return ignoreQuotesAndNotes(originalString, false);
        }
        return result.toString();
    }

    private static boolean isQuote(char c) {
        return c == '\'' || c == '"' || c == '`';
    }

    private static boolean isSpecialCharacter(char c) {
        return c == ',' || c == '\n' || c == ';' || c == '\t' || c == '\r';
    }
}
