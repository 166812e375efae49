/*
 * Maps one handled gateway request to a row of the fine_record_fdl_dataservice_monitor_info table
 * through the persistence annotations, as a subclass of AbstractMessage. The fields cover the API
 * and its group, the request, the response status and size, two latencies and error text. Records
 * are built with of. GatewayMonitorDAO queries them by column-name strings such as "apiUid",
 * "apiGroupUid", "requestHandleTime", "statusCode", "requestId" and "serviceLatency". Renaming any
 * of those columns therefore breaks the DAO's filters and aggregates without a compile error.
 */
package com.fr.dp.gateway.service.repository.entity;

import com.fr.log.annotation.Backup;
import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

@Entity
@Backup
@Table(name = "fine_record_fdl_dataservice_monitor_info")
public class DataServiceMonitorInfo extends AbstractMessage {
    /**
     * apiUid is matched by the DAO's apiIds IN filter.
     */
    @Column(name = "apiUid")
    private String apiUid;
    @Column(name = "apiName")
    private String apiName;
    @Column(name = "apiUrl")
    private String apiUrl;
    @Column(name = "apiFolder")
    private String apiFolder;
    /**
     * apiGroupUid is matched by the DAO's processUuids IN filter.
     */
    @Column(name = "apiGroupUid")
    private String apiGroupUid;
    @Column(name = "apiGroupName")
    private String apiGroupName;


    /**
     * getRequestCount counts this column within each statusCode group.
     */
    @Column(name = "requestId")
    private String requestId;
    @Column(name = "requestIp")
    private String requestIp;
    @Column(name = "requestMethod")
    private String requestMethod;
    /**
     * This column carries the start and end bounds of every DAO query. Because it and the other
     * numeric fields are primitives, they default to 0 and are never null.
     */
    @Column(name = "requestHandleTime")
    private long requestHandleTime;
    @Column(name = "requestSize")
    private long requestSize;

    /**
     * The DAO groups by this code and matches it against the expanded code sets in search.
     */
    @Column(name = "statusCode")
    private int statusCode;
    @Column(name = "responseSize")
    private long responseSize;
    @Column(name = "responseDataRowCount")
    private long responseDataRowCount;

    /**
     * Only this latency is averaged by getAvgLatency. dataProcessLatency below is stored beside
     * it.
     */
    @Column(name = "serviceLatency")
    private long serviceLatency;
    @Column(name = "dataProcessLatency")
    private long dataProcessLatency;

    /**
     * These two text columns declare an explicit length, unlike the other columns.
     */
    @Column(name = "errorMessage", length = 4096)
    private String errorMessage;
    /**
     * At 10240 the exception text may be longer than errorMessage, which is capped at 4096.
     */
    @Column(name = "exception", length = 10240)
    private String exception;

    /**
     * Fills a new instance through its setters, one argument per field. Several neighbouring
     * parameters share a type, such as the run of longs, so swapped arguments still compile and
     * land in the wrong columns.
     */
    public static DataServiceMonitorInfo of(String apiUid, String apiName, String apiUrl,
                                            String apiFolder,
                                            String apiGroupUid, String apiGroupName,
                                            String requestId, String requestIp,
                                            String requestMethod, long requestHandleTime,
                                            long requestSize,
                                            int statusCode, long responseSize,
                                            long responseDataRowCount,
                                            long serviceLatency, long dataProcessLatency,
                                            String errorMessage, String exception) {

        DataServiceMonitorInfo monitorInfo = new DataServiceMonitorInfo();
        monitorInfo.setApiUid(apiUid);
        monitorInfo.setApiName(apiName);
        monitorInfo.setApiUrl(apiUrl);
        monitorInfo.setApiFolder(apiFolder);
        monitorInfo.setApiGroupUid(apiGroupUid);
        monitorInfo.setApiGroupName(apiGroupName);

        monitorInfo.setRequestId(requestId);
        monitorInfo.setRequestIp(requestIp);
        monitorInfo.setRequestMethod(requestMethod);
        monitorInfo.setRequestHandleTime(requestHandleTime);
        monitorInfo.setRequestSize(requestSize);

        monitorInfo.setStatusCode(statusCode);
        monitorInfo.setResponseSize(responseSize);
        monitorInfo.setResponseDataRowCount(responseDataRowCount);

        monitorInfo.setServiceLatency(serviceLatency);
        monitorInfo.setDataProcessLatency(dataProcessLatency);

        monitorInfo.setErrorMessage(errorMessage);
        monitorInfo.setException(exception);

        return monitorInfo;
    }

    public String getApiUid() {
        return apiUid;
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getApiGroupUid() {
        return apiGroupUid;
    }

    public String getApiGroupName() {
        return apiGroupName;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestIp() {
        return requestIp;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public long getRequestHandleTime() {
        return requestHandleTime;
    }

    public long getRequestSize() {
        return requestSize;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getResponseSize() {
        return responseSize;
    }

    public long getServiceLatency() {
        return serviceLatency;
    }

    public long getDataProcessLatency() {
        return dataProcessLatency;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getException() {
        return exception;
    }

    public String getApiFolder() {
        return apiFolder;
    }

    public long getResponseDataRowCount() {
        return responseDataRowCount;
    }

    /**
     * These setters are also what of uses to fill each field, so a new field needs a setter and a
     * new of parameter.
     */
    public void setApiUid(String apiUid) {
        this.apiUid = apiUid;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setApiGroupUid(String apiGroupUid) {
        this.apiGroupUid = apiGroupUid;
    }

    public void setApiGroupName(String apiGroupName) {
        this.apiGroupName = apiGroupName;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setRequestHandleTime(long requestHandleTime) {
        this.requestHandleTime = requestHandleTime;
    }

    public void setRequestSize(long requestSize) {
        this.requestSize = requestSize;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setResponseSize(long responseSize) {
        this.responseSize = responseSize;
    }

    public void setServiceLatency(long serviceLatency) {
        this.serviceLatency = serviceLatency;
    }

    public void setDataProcessLatency(long dataProcessLatency) {
        this.dataProcessLatency = dataProcessLatency;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setApiFolder(String apiFolder) {
        this.apiFolder = apiFolder;
    }

    /**
     * Like the other setters, it stores the value as given, with no range check, so negative
     * counts are kept.
     */
    public void setResponseDataRowCount(long responseDataRowCount) {
        this.responseDataRowCount = responseDataRowCount;
    }
}
