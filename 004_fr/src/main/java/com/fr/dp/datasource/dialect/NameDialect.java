package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.meta.DBTable;

/**
 * How a database writes names: quoting one name, and the full quoted name of a table.
 */
public interface NameDialect {

    String quote(String name);

    String fullNameWithQuote(DBTable dbTable);
}
