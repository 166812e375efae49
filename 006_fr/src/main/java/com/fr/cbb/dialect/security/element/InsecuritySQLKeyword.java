/*
 * Flags SQL text that contains a forbidden keyword as a separate word, and builds a localized
 * message naming it.
 */
package com.fr.cbb.dialect.security.element;

import com.fr.cbb.dialect.security.InsecurityElementType;
import com.fr.locale.InterProviderFactory;

/**
 * SQL中不允许的关键字，须作为独立的词出现
 */
public class InsecuritySQLKeyword extends InsecurityElement {

    public InsecuritySQLKeyword(String keyWord) {
        super(keyWord);
    }

    @Override
    public InsecurityElementType getType() {
        return InsecurityElementType.SQL_KEYWORD;
    }

    @Override
    public String probed(String sql) {
        String tmp = " " + sql + " ";
        // Padding with spaces lets a keyword at either end of the text match. Only the space
        // character delimits, so attach followed directly by a semicolon is not a match.
        return tmp.contains(" " + getPattern() + " ") ? getPattern() : null;
    }

    @Override
    public String msg(String insecurityElement) {
        return InterProviderFactory.getProvider().getLocText("Fine-Core_JDBC_Validation_Query_keywords_Not_Permitted", new String[]{getPattern()});
    }
}
