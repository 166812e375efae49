/*
 * An immutable holder that pairs a RowStream with the name of the table it is written to. Both
 * fields are final and set only in the constructor.
 */
package com.solberix.spider.impl.load.impl.args;

import com.solberix.spider.etl.common.RowStream;
import com.solberix.spider.impl.load.TableLoadArgs;

/**
 * RowStream写入Args
 */
public class WriteRowStreamArgs implements TableLoadArgs {
    private final RowStream rowStream;
    private final String tableName;

    public WriteRowStreamArgs(RowStream rowStream, String tableName) {
        this.rowStream = rowStream;
        this.tableName = tableName;
    }

    public RowStream getRowStream() {
        return rowStream;
    }

    public String getTableName() {
        return tableName;
    }
}
