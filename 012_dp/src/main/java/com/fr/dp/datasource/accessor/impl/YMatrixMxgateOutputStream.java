/*
 * Buffers rows in memory and, on each flush, sends them in a single HTTP POST to the configured
 * load address. The request body is plain text: the table name on the first line, then each
 * buffered row on its own line. The response body is read as a JSON map, and it must contain a
 * "Status" key for the load to count as a success. Each successful response empties the buffer, so
 * rows written after a flush go out with the next flush.
 */
package com.fr.dp.datasource.accessor.impl;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.util.BigdataErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.http.HttpEntity;
import com.fr.third.org.apache.http.HttpHeaders;
import com.fr.third.org.apache.http.HttpStatus;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpPost;
import com.fr.third.org.apache.http.entity.ByteArrayEntity;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.third.org.apache.http.impl.client.HttpClients;
import com.fr.third.org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class YMatrixMxgateOutputStream extends OutputStream {
    private static final DPLogger logger = DPLogger.getLogger();

    /**
     * Written after the table name and after every row, so its length is counted once per row plus
     * once more when the buffer is sized.
     */
    private static final byte[] LINE_DELIMITER = "\n".getBytes(StandardCharsets.UTF_8);

    private final String host;
    private final byte[] tableName;

    /**
     * Holds the caller's arrays as given, so the caller must not change an array between write and
     * the next flush.
     */
    private final List<byte[]> rows = Lists.newArrayList();

    /**
     * Byte count of the table name plus every buffered row, with delimiters left out; getSendData
     * adds those when it sizes the buffer.
     */
    private int totalBytes;

    protected YMatrixMxgateOutputStream(Configuration configuration) {
        // The configured value carries no scheme, so plain HTTP is prepended here.
        host = "http://" + configuration.getString("loadUrl");
        tableName = configuration.getString("table_name").getBytes(StandardCharsets.UTF_8);
        totalBytes += tableName.length;

        if (configuration.getString("loadUrl") == null) {
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_CREATE_ERROR_CODE,
                    "load_url cannot be empty, or the host cannot connect.Please check your configuration.");
        }
    }

    @Override
    public void write(byte[] bytes) {
        // Each call is one complete row; the bytes are sent as they are, with only a newline added
        // after them.
        rows.add(bytes);
        totalBytes += bytes.length;
    }

    @Override
    public void write(int b) {
        // Single bytes cannot be split into rows, so whole rows must come through write(byte[]).
        throw new UnsupportedOperationException();
    }

    @Override
    public void flush() {
        // Sends every buffered row in one request; with nothing buffered, the body is just the
        // table name line.
        streamLoad();
    }

    protected void streamLoad() {
        Map<String, Object> loadResult = post();
        // The buffer is cleared before the result is checked, so rows from a failed or
        // unknown-status load are dropped; if post throws, this line is never reached and the rows
        // stay buffered.
        clear();
        String keyStatus = "Status";
        // Only the presence of "Status" is checked, not its value; a null result comes from a
        // non-200 reply.
        if (null == loadResult || !loadResult.containsKey(keyStatus)) {
            throw FineDPException.asException(BigdataErrorCode.UNKNOWN_STATE_EXCEPTION,
                    "Unable to flush data to DB: unknown result status.");
        }
        logger.debug("StreamLoad response:{}", JsonUtil.toJsonString(loadResult));
    }

    private Map<String, Object> post() {
        byte[] sendData = getSendData();
        try {
            // A new client is built for every request, and try-with-resources closes both the
            // client and the response.
            try (CloseableHttpClient httpClient = HttpClients.custom().build();
                 CloseableHttpResponse resp = httpClient.execute(getHttpPost(host, sendData))) {
                HttpEntity respEntity = getHttpEntity(resp);
                if (respEntity == null) {
                    return null;
                }
                return JsonUtil.toMap(EntityUtils.toString(respEntity));
            }
        } catch (IOException e) {
            // Connection and read failures are rethrown as a data-load error that keeps the
            // original cause.
            throw FineDPException.asException(BigdataErrorCode.DATA_LOAD_ERROR, e.getMessage(), e);
        }
    }

    // The first line is the table name, followed by one line per row
    private byte[] getSendData() {
        // Sized exactly: a 1-byte table name and rows of 3 and 4 bytes give 8 + (2 + 1) * 1 = 11
        // bytes, so array() returns the full body with no unused tail.
        ByteBuffer buffer = ByteBuffer.allocate(totalBytes + (rows.size() + 1) * LINE_DELIMITER.length);
        buffer.put(tableName);
        buffer.put(LINE_DELIMITER);

        for (byte[] row : rows) {
            buffer.put(row);
            buffer.put(LINE_DELIMITER);
        }

        return buffer.array();
    }

    private HttpPost getHttpPost(String loadUrl, byte[] sendData) {
        HttpPost httpPost = new HttpPost(loadUrl);
        httpPost.setHeader(HttpHeaders.CONTENT_TYPE, "text/plain");
        httpPost.setEntity(new ByteArrayEntity(sendData));
        return httpPost;
    }

    private HttpEntity getHttpEntity(CloseableHttpResponse resp) {
        int code = resp.getStatusLine().getStatusCode();
        // Any status other than 200 is treated as having no body, and streamLoad reports it as an
        // unknown status.
        if (HttpStatus.SC_OK != code) {
            return null;
        }
        return resp.getEntity();
    }

    private void clear() {
        rows.clear();
        // Reset to the table name's length, the same count the constructor starts from, because
        // the name is sent again on every flush.
        totalBytes = tableName.length;
    }
}
