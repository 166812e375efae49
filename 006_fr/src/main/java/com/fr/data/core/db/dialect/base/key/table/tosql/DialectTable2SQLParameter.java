/*
 * Wraps the Table, a schema plus a name, that a dialect executor turns into SQL text.
 */
package com.fr.data.core.db.dialect.base.key.table.tosql;

import com.fr.data.core.db.dml.Table;

/**
 * 表转SQL的参数
 */
public class DialectTable2SQLParameter {

    private final Table table;

    public DialectTable2SQLParameter(Table table) {
        this.table = table;
    }

    public Table getTable() {
        return table;
    }
}
