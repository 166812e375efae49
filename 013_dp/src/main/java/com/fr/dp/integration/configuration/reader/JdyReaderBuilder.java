/*
 * Builds the reader configuration for a source reached through an API key, app id and entry id,
 * with an optional filter, time zone, retry count, base URL and SSL settings. newReader turns
 * flowMonitor off, and each setter writes one key under parameter. build returns reader without
 * any check.
 */
package com.fr.dp.integration.configuration.reader;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.util.Configuration;

import java.util.Map;

public class JdyReaderBuilder extends AbstractReaderBuilder {

    public JdyReaderBuilder(String stepId, DPDatasource datasource) {
        super(stepId, datasource);
    }

    @Override
    public JdyReaderBuilder newReader() {
        super.newReader();

        reader.set("parameter.flowMonitor", false);
        return this;
    }

    @Override
    public Configuration build() {
        return reader;
    }

    /**
     * The argument is stored as the apiKey, whatever its parameter name.
     */
    public JdyReaderBuilder rApiKey(String url) {
        reader.set("parameter.apiKey", url);
        return this;
    }

    public JdyReaderBuilder rAppId(String appId) {
        reader.set("parameter.appId", appId);
        return this;
    }

    public JdyReaderBuilder rEntryId(String entryId) {
        reader.set("parameter.entryId", entryId);
        return this;
    }

    /**
     * The filter map is stored as given, under a single key.
     */
    public JdyReaderBuilder rFilter(Map<String, Object> filter) {
        reader.set("parameter.filter", filter);
        return this;
    }

    public JdyReaderBuilder rTimeZone(String timeZone) {
        reader.set("parameter.timeZone", timeZone);
        return this;
    }

    /**
     * The retry count is stored as an int; no range is enforced here.
     */
    public JdyReaderBuilder rRetry(int retry) {
        reader.set("parameter.retry", retry);
        return this;
    }

    public JdyReaderBuilder rBaseUrl(String baseUrl) {
        reader.set("parameter.baseUrl", baseUrl);
        return this;
    }

    public JdyReaderBuilder rSSLConf(String sslConf) {
        reader.set("parameter.sslConf", sslConf);
        return this;
    }
}
