/*
 * MySQL reader builder. serverId, positionFileName, position and caseSensitive are reader-wide
 * keys under parameter. schemaColumns and tableCharset go to the current
 * parameter.connection[c].database[d].table[t] slot.
 */
package com.fr.dp.integration.configuration.read;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DPMetaColumn;

import java.util.List;

public class MysqlDBReaderBuilder extends DatabaseDBReaderBuilder {

    public MysqlDBReaderBuilder(DPDatasource datasource) {
        super(datasource);
    }

    // mysql binlog客户端的serverId
    public MysqlDBReaderBuilder rClientServerId(Long serverId) {
        realtimeReader.set("parameter.serverId", serverId);
        return this;
    }

    public MysqlDBReaderBuilder rFileName(String positionFileName) {
        realtimeReader.set("parameter.positionFileName", positionFileName);
        return this;
    }

    /**
     * The position is a long, stored apart from the file name it pairs with in
     * parameter.positionFileName.
     */
    public MysqlDBReaderBuilder rPosition(long position) {
        realtimeReader.set("parameter.position", position);
        return this;
    }

    public MysqlDBReaderBuilder rCaseSensitive(boolean caseSensitive) {
        realtimeReader.set("parameter.caseSensitive", caseSensitive);
        return this;
    }

    /**
     * Call this after rTable and before nextTable for the same table. The path uses the current
     * indices, so the columns would otherwise attach to another slot.
     */
    public MysqlDBReaderBuilder rSchemaColumns(List<DPMetaColumn> dpMetaColumns) {
        realtimeReader.set(
                String.format("parameter.connection[%d].database[%d].table[%d].schemaColumns", connectionIndex, tableCollectionIndex, tableIndex),
                dpMetaColumns
        );

        return this;
    }

    /**
     * Writes the charset for the current table slot only; no reader-wide charset is set here.
     */
    public MysqlDBReaderBuilder rTableCharset(String tableCharset) {
        realtimeReader.set(
                String.format("parameter.connection[%d].database[%d].table[%d].tableCharset", connectionIndex, tableCollectionIndex, tableIndex),
                tableCharset
        );

        return this;
    }

}
