/*
 * Registers the SQL functions load_file and script as insecure SQL_FUNCTION elements for the
 * database type reported as "HSQL Database Engine", and shares one instance through INSTANCE.
 */
package com.fr.cbb.dialect.security.element.porvider.impl;

import com.fr.cbb.dialect.security.InsecurityElementType;
import com.fr.cbb.dialect.security.element.porvider.DbInsecurityElementProvider;

public class HSQLInsecurityElementProvider extends AbstractDbInsecurityElementProvider {
    public static DbInsecurityElementProvider INSTANCE = new HSQLInsecurityElementProvider();

    @Override
    public String acceptDbType() {
        return "HSQL Database Engine";
    }

    @Override
    protected void init() {
        register(InsecurityElementType.SQL_FUNCTION, "load_file");
        register(InsecurityElementType.SQL_FUNCTION, "script");
    }
}
