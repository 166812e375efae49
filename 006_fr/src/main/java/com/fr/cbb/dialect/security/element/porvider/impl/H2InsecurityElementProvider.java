/*
 * Registers H2-specific insecure elements for database type H2: five file and schema functions and
 * the RUNSCRIPT keyword. They are reached through the shared INSTANCE.
 */
package com.fr.cbb.dialect.security.element.porvider.impl;

import com.fr.cbb.dialect.security.InsecurityElementType;
import com.fr.cbb.dialect.security.element.porvider.DbInsecurityElementProvider;

public class H2InsecurityElementProvider extends AbstractDbInsecurityElementProvider {
    public static DbInsecurityElementProvider INSTANCE = new H2InsecurityElementProvider();

    @Override
    public String acceptDbType() {
        return "H2";
    }

    @Override
    protected void init() {
        register(InsecurityElementType.SQL_FUNCTION, "csvread");
        register(InsecurityElementType.SQL_FUNCTION, "csvwrite");
        register(InsecurityElementType.SQL_FUNCTION, "file_read");
        register(InsecurityElementType.SQL_FUNCTION, "file_write");
        register(InsecurityElementType.SQL_FUNCTION, "link_schema");
        // Registered in uppercase but stored lowercase, because the element constructor lowercases
        // every pattern.
        register(InsecurityElementType.SQL_KEYWORD, "RUNSCRIPT");
    }
}
