/*
 * Registers MySQL-specific insecure elements for the database type named MySQL: one function and
 * two keywords. They are reached through the shared INSTANCE.
 */
package com.fr.cbb.dialect.security.element.porvider.impl;

import com.fr.cbb.dialect.security.InsecurityElementType;
import com.fr.cbb.dialect.security.element.porvider.DbInsecurityElementProvider;

public class MySQLInsecurityElementProvider extends AbstractDbInsecurityElementProvider {
    public static DbInsecurityElementProvider INSTANCE = new MySQLInsecurityElementProvider();

    @Override
    public String acceptDbType() {
        return "MySQL";
    }

    @Override
    protected void init() {
        register(InsecurityElementType.SQL_FUNCTION, "load_file");
        // Keywords match only as space-separated words, so outfile must stand alone in the SQL.
        register(InsecurityElementType.SQL_KEYWORD, "outfile");
        register(InsecurityElementType.SQL_KEYWORD, "dumpfile");
    }
}
