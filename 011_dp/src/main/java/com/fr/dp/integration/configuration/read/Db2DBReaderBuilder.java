/*
 * DB2 reader builder that adds per-table setters for db2Lsn, cdcInstance, alterTime and
 * metaColumn. Each writes to parameter.connection[c].schema[d].table[t] using the inherited cursor
 * indices. These paths use a schema segment rather than database. Every setter needs newReader
 * first, because realtimeReader is null until then.
 */
package com.fr.dp.integration.configuration.read;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.util.List;

public class Db2DBReaderBuilder extends SchemaDBReaderBuilder {

    public Db2DBReaderBuilder(DPDatasource datasource) {
        super(datasource);
    }

    public Db2DBReaderBuilder rTableLsn(String lsnString) {
        realtimeReader.set(
                String.format("parameter.connection[%d].schema[%d].table[%d].db2Lsn", connectionIndex, tableCollectionIndex, tableIndex),
                lsnString
        );
        return this;
    }

    public Db2DBReaderBuilder rCaptureInstance(String captureInstance) {
        realtimeReader.set(
                String.format("parameter.connection[%d].schema[%d].table[%d].cdcInstance", connectionIndex, tableCollectionIndex, tableIndex),
                captureInstance
        );
        return this;
    }

    /**
     * alterTime is stored as a long in the current table slot.
     */
    public Db2DBReaderBuilder rAlterTime(long alterTime) {
        realtimeReader.set(
                String.format("parameter.connection[%d].schema[%d].table[%d].alterTime", connectionIndex, tableCollectionIndex, tableIndex),
                alterTime
        );
        return this;
    }

    public Db2DBReaderBuilder rMetaColumn(List<DialectMetaColumn> metaColumns) {
        realtimeReader.set(
                String.format("parameter.connection[%d].schema[%d].table[%d].metaColumn", connectionIndex, tableCollectionIndex, tableIndex),
                metaColumns
        );
        return this;
    }

}
