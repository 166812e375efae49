/*
 * Builds the reader configuration for a dataset source, identified by a dataset name and a
 * connection name. build checks that the datasource is available and readable, then turns
 * flowMonitor off and returns reader.
 */
package com.fr.dp.integration.configuration.reader;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.Validate;

public class DatasetReaderBuilder extends AbstractReaderBuilder {

    public DatasetReaderBuilder(String stepId, DPDatasource datasource) {
        super(stepId, datasource);
    }

    @Override
    public Configuration build() {
        Validate.isTrue(datasource.available() && datasource.readAvailable(),
                "Datasource's reader step must be available.");

        // This is set only after validation passes, so a failed build leaves the key unset; each
        // later build writes it again.
        reader.set("parameter.flowMonitor", false);

        return reader;
    }

    @Override
    public DatasetReaderBuilder newReader() {
        super.newReader();
        return this;
    }

    public DatasetReaderBuilder rDatasetName(String datasetName) {
        reader.set("parameter.datasetName", datasetName);
        return this;
    }

    public DatasetReaderBuilder rConnectionName(String connectionName) {
        reader.set("parameter.connectionName", connectionName);
        return this;
    }

}
