/*
 * Adds two realtime reader settings to the schema-keyed builder: a whole connection list and the
 * schema where change tables are stored.
 */
package com.fr.dp.integration.configuration.read;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.util.Configuration;

import java.util.List;

public class SAPHanaDBReaderBuilder extends SchemaDBReaderBuilder {

    public SAPHanaDBReaderBuilder(DPDatasource datasource) {
        super(datasource);
    }


    /**
     * Writes the list at parameter.connection, the same path the inherited indexed setters write
     * beneath.
     */
    public SAPHanaDBReaderBuilder rConnection(List<Configuration> conf) {
        realtimeReader.set("parameter.connection", conf);
        return this;
    }

    public SAPHanaDBReaderBuilder rChangeTableStorageSchema(String changeTableStorageSchema) {
        realtimeReader.set("parameter.changeTableStorageSchema", changeTableStorageSchema);
        return this;
    }

}
