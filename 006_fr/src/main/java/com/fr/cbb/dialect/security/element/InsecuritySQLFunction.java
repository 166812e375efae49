/*
 * Flags SQL text that calls a forbidden function. It reports the pattern and builds a localized
 * message naming it.
 */
package com.fr.cbb.dialect.security.element;

import com.fr.cbb.dialect.security.InsecurityElementType;
import com.fr.locale.InterProviderFactory;

/**
 * SQL中不允许调用的函数：函数名后跟左括号（中间可有空白）
 */
public class InsecuritySQLFunction extends InsecurityElement {

    public InsecuritySQLFunction(String keyWord) {
        super(keyWord);
    }

    @Override
    public InsecurityElementType getType() {
        return InsecurityElementType.SQL_FUNCTION;
    }

    @Override
    public String probed(String sql) {
        // Whitespace before ( is removed first, so load_file (x) and load_file(x) both match. This
        // is a substring test on the text as given, so the SQL should already be lowercased for
        // patterns to match.
        return (" " + sql + " ").replaceAll("\\s+\\(", "(").contains(getPattern() + "(") ? getPattern() : null;
    }

    @Override
    public String msg(String insecurityElement) {
        return InterProviderFactory.getProvider().getLocText("Fine-Core_JDBC_Validation_Query_function_Not_Permitted", new String[]{getPattern()});
    }
}
