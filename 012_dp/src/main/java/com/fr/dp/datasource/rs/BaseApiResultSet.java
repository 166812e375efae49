/*
 * Turns one HTTP API response into rows. The constructor stores the configuration and immediately
 * calls the subclass's fetchData, which builds request and response settings and calls
 * getResponse. getResponse logs the request, sends it (rate-controlled when the conf marks a
 * process run), logs status and headers, and then replaces currentRecords and metaColumns. An
 * expandable JSON body becomes many rows with columns derived from the JSON; anything else becomes
 * a single VARCHAR row of the chosen status code, headers and body. Subclasses supply the logging
 * targets and may override getRequestTimes for the debug logs.
 */
package com.fr.dp.datasource.rs;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.datasource.ds.JsonData;
import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.file.AbstractResultSet;
import com.fr.dp.http.conf.FDLApiReadHttpResponseConf;
import com.fr.dp.http.conf.FDLHttpRequestConf;
import com.fr.dp.http.conf.FormatType;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.http.utils.FDLHttpToolbox;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.jayway.jsonpath.JsonPath;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class BaseApiResultSet extends AbstractResultSet<Column, Record> {

    protected final Map<String, Object> conf;
    protected final NRdbmsRecordHandler recordHandler;
    protected final LogChangeListener logChangeListener;
    /**
     * Each getResponse call replaces this list rather than appending to it, so a subclass that
     * issues several requests sees only the latest response's rows.
     */
    protected List<Record> currentRecords = Collections.emptyList();
    private List<DialectMetaColumn> metaColumns;

    public BaseApiResultSet(Map<String, Object> conf, NRdbmsRecordHandler recordHandler, LogChangeListener logChangeListener) {
        this.conf = conf;
        this.recordHandler = recordHandler;
        this.logChangeListener = logChangeListener;
        // fetchData runs inside this constructor, before any subclass field initializer or
        // constructor body, so an implementation can rely only on conf, recordHandler and
        // logChangeListener.
        fetchData();
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return metaColumns;
    }

    @Override
    public Record getRow() {
        // curs indexes straight into the rows of the latest response.
        return currentRecords.get(curs);
    }

    public int columnSize() {
        return metaColumns.size();
    }

    @Override
    public void close() {
    }

    protected abstract void fetchData();

    protected HttpResponse getResponse(FDLHttpRequestConf requestConf, FDLApiReadHttpResponseConf responseConf) {
        logRequest(requestConf);
        // If runProcess is absent, a plain request is sent; if it is true, the stepId entry keys
        // the rate control.
        HttpResponse response = (boolean) conf.getOrDefault("runProcess", false) ?
                FDLHttpToolbox.doRequestWithRateControl((String) conf.get("stepId"), requestConf, responseConf.toFDLHttpResponseConf()) :
                FDLHttpToolbox.doRequest(requestConf, responseConf.toFDLHttpResponseConf());
        logResponse(response, responseConf);
        // Rows are built only after both log calls, so the status and headers are logged even if
        // turning the body into rows fails.
        handleResponseData(response, responseConf);
        return response;
    }

    private void handleResponseData(HttpResponse<String> response, FDLApiReadHttpResponseConf responseConf) {
        if (shouldExpandJson(response.getBody(), responseConf)) {
            handleExpandedResponse(response.getBody(), responseConf.getJsonPath());
        } else {
            handleNonExpandedResponse(response, responseConf);
        }
    }

    private void handleExpandedResponse(String responseBody, String jsonPath) {
        JsonData jsonData = new JsonData(responseBody, jsonPath, recordHandler);
        currentRecords = jsonData.expandData();
        metaColumns = jsonData.getMetaColumn();
        DPLogger.getLogger().debug("[ExpandedResponse] requestTimes: {}, column size: {}, api schema: {}", getRequestTimes(), metaColumns.size(), metaColumns);
    }

    private void handleNonExpandedResponse(HttpResponse<String> response, FDLApiReadHttpResponseConf responseConf) {
        List<String> columnNames = getColumnNames(responseConf);
        // Every output column is typed VARCHAR(255), whatever its content.
        List<DialectMetaColumn> dialectMetaColumns = columnNames.stream()
                .map(e -> DialectMetaColumn.of(e, Types.VARCHAR, "VARCHAR", "", 255, 0, "varchar(255)"))
                .collect(Collectors.toList());
        Map<String, String> data = new HashMap<>();
        data.put(responseConf.getBodyName(), getResultString(response.getBody(), responseConf.getFormatType(), responseConf.getJsonPath()));
        data.put("statusCode", String.valueOf(response.getStatusCode()));
        // Header values are joined with commas, e.g. two values a and b under one header give
        // "a,b". Headers are put last, so a header named like the body column or statusCode
        // replaces that entry.
        data.putAll((Map<? extends String, ? extends String>) response.getHeaders().entrySet().stream()
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        e -> String.join(",", e.getValue()))));
        // Only the selected column names are read from the map, and a chosen header key the
        // response lacks yields null in its column. Example: options {statusCode, header} with
        // header key Content-Type give columns [statusCode, Content-Type] and a row like ["200",
        // "application/json"].
        List<Object> row = columnNames.stream().map(data::get).collect(Collectors.toList());
        currentRecords = Collections.singletonList(getRecord(dialectMetaColumns, row));
        metaColumns = dialectMetaColumns;
        DPLogger.getLogger().debug("[NonExpandedResponse] requestTimes: {}, column size: {}, api schema: {}", getRequestTimes(), metaColumns.size(), metaColumns);
    }

    private void logRequest(FDLHttpRequestConf requestConf) {
        log(requestConf.toString(), getRequestLogType());
    }

    private void logResponse(HttpResponse response, FDLApiReadHttpResponseConf responseConf) {
        log(response.getStatusAndHeaders(), getResponseLogType());
    }

    protected abstract String getRequestLogType();

    protected abstract String getResponseLogType();

    protected abstract void log(String content, String logType);

    private Record getRecord(List<DialectMetaColumn> dialectMetaColumns, List<Object> row) {
        Record record = new DefaultRecord();
        recordHandler.wrapperRecord(record, row, dialectMetaColumns);
        return record;
    }

    private String getResultString(String response, FormatType formatType, String jsonPath) {
        // The JSON path is applied only for JSON format with a non-empty path; otherwise the raw
        // body text is used.
        return !StringUtils.isEmpty(jsonPath) && formatType == FormatType.JSON ? parseResult(JsonPath.read(response, jsonPath)) : response;
    }

    private String parseResult(Object o) {
        // A path that hits a string returns it unquoted; objects, arrays and numbers are
        // serialized back to JSON text.
        if (o instanceof String) {
            return (String) o;
        }
        return JsonUtil.toJsonString(o);
    }

    private List<String> getColumnNames(FDLApiReadHttpResponseConf responseConf) {
        Set<String> responseOptions = responseConf.getResponseOptions();
        // No response options means body only, under the fixed name responseBody.
        if (CollectionUtils.isEmpty(responseOptions)) {
            return Collections.singletonList("responseBody");
        }
        // Column order is fixed as status code, selected headers, then body, regardless of the
        // set's iteration order; header keys count only when the header option is set.
        List<String> columnNames = new ArrayList<>();
        if (responseOptions.contains("statusCode")) {
            columnNames.add("statusCode");
        }
        if (responseOptions.contains("header") && CollectionUtils.isNotEmpty(responseConf.getHeaderKey())) {
            columnNames.addAll(responseConf.getHeaderKey());
        }
        if (responseOptions.contains("responseBody")) {
            columnNames.add(responseConf.getBodyName());
        }
        return columnNames;
    }

    private boolean shouldExpandJson(String data, FDLApiReadHttpResponseConf responseConf) {
        // Expansion needs all four conditions: JSON format, the expand flag, a body that validates
        // as JSON, and responseBody as the sole option. A body that fails validation falls back to
        // the single-row form.
        return responseConf.getFormatType() == FormatType.JSON && responseConf.isExpand() && JsonUtil.valid(data) && isOnlyResponseBody(responseConf);
    }

    private boolean isOnlyResponseBody(FDLApiReadHttpResponseConf responseConf) {
        Set<String> responseOptions = responseConf.getResponseOptions();
        // The contains check together with size 1 means responseBody must be the only option.
        return responseOptions.contains("responseBody") && responseOptions.size() == 1;
    }

    /**
     * Appears only in the debug logs; it is 0 unless a subclass counts its requests.
     */
    protected int getRequestTimes() {
        return 0;
    }
}
