/*
 * Read access to a set of columns by array or by name, plus primary key names.
 */
package com.lorbenex.polars.core;

import java.util.Optional;

public interface ColumnsList {

    Column[] getColumns();

    @Deprecated
    Column getColumnDe(String name);

    Optional<Column> getColumn(String name);

    String[] getPrimaryKey();

}
