/*
 * Builds the reader configuration for a SAP ERP source. newReader turns flowMonitor off, a
 * connection name and a nested Configuration are added under parameter, and build returns reader
 * without checks.
 */
package com.fr.dp.integration.configuration.reader;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.util.Configuration;

public class SapErpReaderBuilder extends AbstractReaderBuilder {

    public SapErpReaderBuilder(String stepId, DPDatasource datasource) {
        super(stepId, datasource);
    }

    @Override
    public Configuration build() {
        return reader;
    }

    @Override
    public SapErpReaderBuilder newReader() {
        super.newReader();
        reader.set("parameter.flowMonitor", false);
        return this;
    }

    public SapErpReaderBuilder rConnName(String connName) {
        reader.set("parameter.connName", connName);
        return this;
    }

    /**
     * Nests the whole given Configuration under parameter.config.
     */
    public SapErpReaderBuilder config(Configuration configuration) {
        reader.set("parameter.config", configuration);
        return this;
    }
}
