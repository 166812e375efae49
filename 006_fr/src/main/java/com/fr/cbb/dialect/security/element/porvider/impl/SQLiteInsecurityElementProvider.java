/*
 * Registers SQLite insecure elements for database type SQLite, reached through the shared
 * INSTANCE. Three functions are checked as calls, and attach is checked as a space-separated
 * keyword.
 */
package com.fr.cbb.dialect.security.element.porvider.impl;

import com.fr.cbb.dialect.security.InsecurityElementType;
import com.fr.cbb.dialect.security.element.porvider.DbInsecurityElementProvider;

public class SQLiteInsecurityElementProvider extends AbstractDbInsecurityElementProvider {
    public static DbInsecurityElementProvider INSTANCE = new SQLiteInsecurityElementProvider();

    @Override
    public String acceptDbType() {
        return "SQLite";
    }

    @Override
    protected void init() {
        register(InsecurityElementType.SQL_FUNCTION, "load_extension");
        register(InsecurityElementType.SQL_FUNCTION, "readfile");
        register(InsecurityElementType.SQL_FUNCTION, "writefile");
        // Matches the word attach between spaces in lowercased SQL.
        register(InsecurityElementType.SQL_KEYWORD, "attach");
    }
}
