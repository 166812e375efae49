package com.fr.dp.datasource.accessor.impl;

import com.fr.dp.datasource.util.BigdataErrorCode;
import com.fr.dp.datasource.util.ConfigurationUtils;
import com.fr.dp.datasource.util.DMLFileType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.org.apache.http.HttpHeaders;
import com.fr.third.org.apache.http.client.config.RequestConfig;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpPut;
import com.fr.third.org.apache.http.entity.ByteArrayEntity;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.third.org.apache.http.impl.client.DefaultRedirectStrategy;
import com.fr.third.org.apache.http.impl.client.HttpClients;
import com.fr.third.org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Sends rows to Doris or StarRocks by HTTP stream load. Written bytes are buffered (the row
 * serializer already ends every row with the configured row delimiter), and each flush loads the
 * buffer as one stream load of the table; close flushes what is left.
 * <p>
 * The request is a PUT to {net_prefix}{loadUrl}/api/{database}/{table}/_stream_load with basic
 * auth, a new label per load, the load_props entries and the columns as headers. The front end
 * redirects the request to a back end, so redirects of the PUT are followed. For a DELETE batch
 * the delete header is added: a "columns" key is appended to the column list (StarRocks
 * __op='delete'), any other key is sent as a header of its own (Doris merge_type: DELETE).
 * A load whose Status is not Success (or Publish Timeout, which is committed) fails with
 * DATA_LOAD_FAILED. Several load URLs (comma separated) are tried in turn when the request
 * itself fails.
 */
public class StreamLoadOutputStream extends OutputStream {

    private static final DPLogger LOGGER = DPLogger.getLogger();

    private static final String COLUMNS_HEADER = "columns";
    private static final String STATUS = "Status";
    private static final String SUCCESS = "Success";
    private static final String PUBLISH_TIMEOUT = "Publish Timeout";

    private final Configuration configuration;

    private final ConfigurationUtils config;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    private boolean closed;

    public StreamLoadOutputStream(Configuration configuration) {
        this.configuration = configuration;
        this.config = new ConfigurationUtils(configuration);
    }

    @Override
    public void write(int b) {
        buffer.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        buffer.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        if (buffer.size() == 0) {
            return;
        }
        byte[] data = buffer.toByteArray();
        // The rows are dropped whatever the result, so a failed batch is not sent again with the
        // next one; the caller marks it failed.
        buffer.reset();
        streamLoad(data);
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        flush();
    }

    private void streamLoad(byte[] data) {
        List<String> loadUrls = config.getLoadUrlList();
        if (loadUrls.isEmpty()) {
            throw FineDPException.asException(BigdataErrorCode.DATA_LOAD_FAILED, "loadUrl is empty");
        }
        String label = (config.getLabelPrefix() == null ? "" : config.getLabelPrefix()) + UUID.randomUUID();
        IOException lastError = null;
        for (String loadUrl : loadUrls) {
            String url = String.format("%s%s/api/%s/%s/_stream_load", config.getNetPrefix(), loadUrl.trim(),
                    config.getDbName(), config.getTableName());
            try {
                Map<String, Object> result = put(url, label, data);
                checkResult(result);
                return;
            } catch (IOException e) {
                LOGGER.warn(String.format("stream load to %s failed: %s", url, e.getMessage()));
                lastError = e;
            }
        }
        throw FineDPException.asException(BigdataErrorCode.DATA_LOAD_FAILED,
                lastError == null ? "stream load failed" : lastError.getMessage(), lastError);
    }

    private Map<String, Object> put(String url, String label, byte[] data) throws IOException {
        HttpPut put = new HttpPut(url);
        put.setHeader(HttpHeaders.EXPECT, "100-continue");
        put.setHeader(HttpHeaders.AUTHORIZATION, basicAuth());
        put.setHeader("label", label);
        Map<String, Object> loadProps = config.getLoadProps();
        if (loadProps != null) {
            loadProps.forEach((key, value) -> {
                if (value != null) {
                    put.setHeader(key, String.valueOf(value));
                }
            });
        }
        String columns = columnsHeader();
        if (config.getCurrentDmlFileType() == DMLFileType.DELETE && config.getDeleteHeaderKey() != null) {
            if (COLUMNS_HEADER.equalsIgnoreCase(config.getDeleteHeaderKey())) {
                columns = columns.isEmpty() ? config.getDeleteHeaderValue() : columns + "," + config.getDeleteHeaderValue();
            } else {
                put.setHeader(config.getDeleteHeaderKey(), config.getDeleteHeaderValue());
            }
        }
        if (!columns.isEmpty()) {
            put.setHeader(COLUMNS_HEADER, columns);
        }
        put.setEntity(new ByteArrayEntity(data));
        put.setConfig(RequestConfig.custom().setExpectContinueEnabled(true).setRedirectsEnabled(true).build());

        try (CloseableHttpClient client = HttpClients.custom().setRedirectStrategy(new DefaultRedirectStrategy() {
            @Override
            protected boolean isRedirectable(String method) {
                return true;
            }
        }).build(); CloseableHttpResponse response = client.execute(put)) {
            int code = response.getStatusLine().getStatusCode();
            String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            if (code != 200 || body == null) {
                throw new IOException(String.format("stream load http status %d: %s", code, body));
            }
            return JsonUtil.toMap(body);
        }
    }

    private String columnsHeader() {
        List<String> columns = new ArrayList<>();
        if (configuration.get("load_columns") != null || configuration.get("column") != null) {
            for (String column : config.getColumns()) {
                columns.add(column);
            }
        }
        if (config.getUtcTimestampColumn() != null) {
            columns.add(config.getUtcTimestampColumn());
        }
        return String.join(",", columns);
    }

    private String basicAuth() {
        String user = config.getUsername() == null ? "" : config.getUsername();
        String password = config.getPassword() == null ? "" : config.getPassword();
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    private static void checkResult(Map<String, Object> result) {
        Object status = result == null ? null : result.get(STATUS);
        if (SUCCESS.equals(status) || PUBLISH_TIMEOUT.equals(status)) {
            LOGGER.debug("stream load response: {}", JsonUtil.toJsonString(result));
            return;
        }
        throw FineDPException.asException(BigdataErrorCode.DATA_LOAD_FAILED,
                String.format("stream load failed, status: %s, message: %s, error url: %s", status,
                        result == null ? null : result.get("Message"), result == null ? null : result.get("ErrorURL")));
    }
}
