package com.fr.cbb.dialect.security;

import com.fr.cbb.dialect.security.element.InsecurityElement;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;

import java.net.URLDecoder;
import java.sql.SQLException;

public class JDBCSecurityChecker {
    public static void checkUrl(String url) throws SQLException {
        checkUrl(url, "");
    }
    
    public static void checkUrl(String url, String dbType) throws SQLException {
        if(StringUtils.isNotEmpty(url) && url.contains("%")){
            url = getDecodeUrl(url);
        }
        check(url, InsecurityElementFactory.getUrlElements(dbType));
    }

    public static void checkValidationQuery(String query) throws SQLException {
        checkValidationQuery(query,"");
    }

    public static void checkValidationQuery(String query, String dbType) throws SQLException {
        checkQuery(query, InsecurityElementFactory.getValidationQueryElements(dbType));
    }

    public static void checkQuery(String query) throws SQLException {
        checkQuery(query, "");
    }

    public static void checkQuery(String query, String dbType) throws SQLException {
        checkQuery(query, InsecurityElementFactory.getSqlElements(dbType));
    }

    private static void check(String query, InsecurityElement[] keywords) throws SQLException {
        String probedInsecurityStr;
        if (StringUtils.isNotEmpty(query) && ArrayUtils.isNotEmpty(keywords)) {
            for (InsecurityElement insecurityElement : keywords) {
                if ((probedInsecurityStr = insecurityElement.probed(query)) != null) {
                    FineLoggerFactory.getLogger().error("Errorcode: 11300001 The sql statement contains the forbidden keyword: {}", probedInsecurityStr);
                    throw new SQLException(insecurityElement.msg(probedInsecurityStr));
                }
            }
        }
    }
    
    private static String getDecodeUrl(String url) throws SQLException{
        try {
            String result = URLDecoder.decode(URLDecoder.decode(url,"UTF-8"),"UTF-8");
            if (result.contains("%")) {
                throw new SQLException("The character % still exists after two decodings, suspected of being illegally attacked");
            }
            return result;
        } catch (SQLException e){
            throw e;
        } catch(Exception e) {
            throw new SQLException("The connection url could not be decoded", e);
        }
    }
    
    private static void checkQuery(String query, InsecurityElement[] keywords) throws SQLException {
        query = removeSpecialCharacters(query);
        check(query, keywords);
    }

    private static String removeSpecialCharacters(String originalQuery) {
        if (StringUtils.isEmpty(originalQuery)) {
            return originalQuery;
        }
        String query = ignoreQuotesAndNotes(originalQuery.toLowerCase(), true);
        StringBuilder result = new StringBuilder();
        char nextChar;
        for (int i = 0; i < query.length(); i++) {
            nextChar = isSpecialCharacter(query.charAt(i)) ? ' ' : query.charAt(i);
            result.append(nextChar);
        }
        return result.toString();
    }

    private static String ignoreQuotesAndNotes(String originalString, boolean backslashEscapes) {
        StringBuilder result = new StringBuilder();
        char quote = '0';
        // 0: outside a comment, 1: inside a "--" line comment, 2: inside a "/* */" block comment
        int noteType = 0;
        int position = 0;
        while (position < originalString.length()) {
            char curChar = originalString.charAt(position);
            if (isQuote(quote)) {
                // Inside a string a backslash escapes the next character, so 'it\'s' is one
                // literal. Backquoted names take no escapes.
                if (backslashEscapes && curChar == '\\' && quote != '`') {
                    position++;
                } else if (curChar == quote) {
                    quote = '0';
                    result.append(" ");
                }
                position++;
                continue;
            } else if (noteType != 0) {
                if (noteType == 1) {
                    if (curChar == '\n') {
                        noteType = 0;
                        result.append(" ");
                    }
                } else {
                    if (position + 1 < originalString.length() &&
                            originalString.charAt(position) == '*' && originalString.charAt(position + 1) == '/') {
                        noteType = 0;
                        result.append(" ");
                        position++;
                    }
                }
                position++;
                continue;
            }
            if (position + 1 < originalString.length()) {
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
                continue;
            }
            result.append(curChar);
            position++;
        }
        // Where a backslash is no escape (standard strings such as 'C:\'), reading it as one leaves
        // a quote open at the end, so the text is read again without escapes.
        if (backslashEscapes && isQuote(quote)) {
            return ignoreQuotesAndNotes(originalString, false);
        }
        return result.toString();
    }

    private static boolean isQuote(char c) {
        return c == '\'' || c == '\"' || c =='`';
    }

    private static boolean isSpecialCharacter(char c) {
        return c == ',' || c == '\n' || c == ';' || c == '\t'
                || c == '\r' || c == '\f' || c == '\u000b';
    }
}
