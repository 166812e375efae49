package com.fr.dp.integration.datasource.rdbms;

import java.util.List;

/**
 * Definition of a source table: its id, columns in position order, primary key and charset.
 */
public interface Table {

    static TableEditor editor() {
        return new TableEditor();
    }

    TableId id();

    List<Column> columns();

    List<String> primaryKeyColumnNames();

    /**
     * Column names in position order.
     */
    List<String> retrieveColumnNames();

    /**
     * The column of that name, or null.
     */
    Column columnWithName(String name);

    String defaultCharsetName();

    /**
     * An editor holding this table's definition.
     */
    TableEditor edit();
}
