/*
 * Adds SQL Server reader settings on top of the schema-keyed paths: a per-table lsn string and
 * capture instance, plus a whole connection list.
 */
package com.fr.dp.integration.configuration.read;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.util.Configuration;

import java.util.List;

public class SqlServerDBReaderBuilder extends SchemaDBReaderBuilder {

    public SqlServerDBReaderBuilder(DPDatasource datasource) {
        super(datasource);
    }

    /**
     * Stored as given under the table the three indexes currently select. Example: with indexes 0,
     * 0 and 2, the path is parameter.connection[0].schema[0].table[2].lsn.
     */
    public SqlServerDBReaderBuilder rTableLsn(String lsnString) {
        realtimeReader.set(String.format("parameter.connection[%d].schema[%d].table[%d].lsn", connectionIndex, tableCollectionIndex, tableIndex), lsnString);
        return this;
    }

    public SqlServerDBReaderBuilder rCaptureInstance(String captureInstance) {
        realtimeReader.set(String.format("parameter.connection[%d].schema[%d].table[%d].captureInstance", connectionIndex, tableCollectionIndex, tableIndex), captureInstance);
        return this;
    }

    /**
     * Writes the list at parameter.connection, the parent path of the per-table keys above.
     */
    public SqlServerDBReaderBuilder rConnection(List<Configuration> conf) {
        realtimeReader.set("parameter.connection", conf);
        return this;
    }

}
