/*
 * Builds the reader configuration for an API source. newReader adds the step id and a disabled
 * flowMonitor under parameter, and the request and response settings are stored as plain strings.
 * build returns the Configuration only when the datasource is both available and readable.
 */
package com.fr.dp.integration.configuration.reader;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.Validate;

public class ApiReaderBuilder extends AbstractReaderBuilder {

    public ApiReaderBuilder(String stepId, DPDatasource datasource) {
        super(stepId, datasource);
    }

    @Override
    public ApiReaderBuilder newReader() {
        super.newReader();

        reader.set("parameter.stepId", stepId);
        reader.set("parameter.flowMonitor", false);
        return this;
    }

    public ApiReaderBuilder rRequestConf(String requestConf) {
        reader.set("parameter.requestConf", requestConf);
        return this;
    }

    public ApiReaderBuilder rResponseConf(String responseConf) {
        reader.set("parameter.responseConf", responseConf);
        return this;
    }

    @Override
    public Configuration build() {
        // When either check fails, Validate throws IllegalArgumentException and no Configuration
        // is returned.
        Validate.isTrue(datasource.available() && datasource.readAvailable(),
                "Datasource's reader step must be available.");
        return reader;
    }
}
