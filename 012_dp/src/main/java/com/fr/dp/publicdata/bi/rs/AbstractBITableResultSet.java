/*
 * Base for result sets that read a BI table: it keeps the table id, connection name and execute
 * flag for subclasses to pass to the table services, and takes the column count from the size of
 * whatever meta column list the subclass returns.
 */
package com.fr.dp.publicdata.bi.rs;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.file.AbstractResultSet;

public abstract class AbstractBITableResultSet extends AbstractResultSet<Column, Record> {
    protected final String tableId;
    protected final String connName;
    protected final boolean isExecute;

    public AbstractBITableResultSet(String tableId, String connName, boolean isExecute) {
        this.tableId = tableId;
        this.connName = connName;
        this.isExecute = isExecute;
    }

    public int columnSize() {
        return getMetaColumns().size();
    }
}
