package com.fr.dp.integration.datasource.rdbms.ddl.parser;

import com.fr.dp.integration.datasource.rdbms.Tables;

/**
 * Parses DDL statements and applies them to a table model, reporting each change to its
 * DdlChanges.
 */
public interface DdlParser {

    /**
     * Applies the statements to the tables, which are changed in place.
     */
    void parse(String ddlContent, Tables databaseTables);

    /**
     * Schema (or database) that unqualified names in the statements belong to.
     */
    void setCurrentSchema(String schemaName);

    DdlChanges getDdlChanges();
}
