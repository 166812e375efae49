/*
 * Registers SQL Server insecure elements for the product name Microsoft SQL Server. Two functions
 * are checked as calls and three procedure names are checked as space-separated keywords.
 */
package com.fr.cbb.dialect.security.element.porvider.impl;

import com.fr.cbb.dialect.security.InsecurityElementType;
import com.fr.cbb.dialect.security.element.porvider.DbInsecurityElementProvider;

public class SQLServerInsecurityElementProvider extends AbstractDbInsecurityElementProvider {
    public static DbInsecurityElementProvider INSTANCE = new SQLServerInsecurityElementProvider();

    @Override
    public String acceptDbType() {
        return "Microsoft SQL Server";
    }

    @Override
    protected void init() {
        register(InsecurityElementType.SQL_FUNCTION, "openrowset");
        register(InsecurityElementType.SQL_FUNCTION, "opendatasource");
        // As keywords, these match only when surrounded by spaces in the SQL text.
        register(InsecurityElementType.SQL_KEYWORD, "xp_cmdshell");
        register(InsecurityElementType.SQL_KEYWORD, "sp_oacreate");
        register(InsecurityElementType.SQL_KEYWORD, "xp_dirtree");
    }
}
