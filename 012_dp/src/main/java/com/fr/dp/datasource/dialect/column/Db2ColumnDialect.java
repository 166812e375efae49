/*
 * Column dialect for DB2 that pairs Db2TypeReader with Db2Definition.
 */
package com.fr.dp.datasource.dialect.column;

public class Db2ColumnDialect extends AbstractColumnDialect {

    public Db2ColumnDialect() {
        super(new Db2TypeReader());
        this.definition = new Db2Definition();
    }
}
