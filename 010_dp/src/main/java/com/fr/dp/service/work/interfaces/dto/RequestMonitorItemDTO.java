/*
 * One row of a request monitor listing. It describes a single handled API request: its id, the
 * API's name, folder and URL, the outcome, timing, caller IP, returned row count and exception
 * text. It also records a catalog delete status and whether the task file exists. It has a
 * no-argument constructor for filling by setters and a full constructor that takes every field in
 * declaration order.
 */
package com.fr.dp.service.work.interfaces.dto;

import com.fr.dp.catalog.domain.dataobject.NodeDeleteStatus;

public class RequestMonitorItemDTO {

    private String requestId;

    private String apiName;

    private String apiFolder;

    private String apiUrl;

    /**
     * Outcome as a free-form string; this class enforces no set of allowed values.
     */
    private String status;

    /**
     * Stored as a raw long; this class does no unit conversion.
     */
    private long requestHandleTime;

    private String requestIp;

    /**
     * Raw long with no unit conversion here.
     */
    private long serviceLatency;

    /**
     * Count of data rows returned by the request; a primitive, so it defaults to 0 when never set.
     */
    private long responseDataRowCount;

    /**
     * Holds exception text, not a Throwable object.
     */
    private String exception;

    /**
     * Delete state of the API's catalog node, taken from the catalog module's NodeDeleteStatus.
     */
    private NodeDeleteStatus deleteStatus;

    private boolean existTaskPath; //任务文件是否存在

    /**
     * Leaves the longs at 0, existTaskPath false and every reference null until setters run.
     */
    public RequestMonitorItemDTO(){
    }

    /**
     * Takes all twelve fields in declaration order. Adjacent String or long arguments can be
     * swapped without a compile error, so check the order at each call.
     */
    public RequestMonitorItemDTO(String requestId, String apiName, String apiFolder, String apiUrl, String status, long requestHandleTime, String requestIp, long serviceLatency, long responseDataRowCount, String exception, NodeDeleteStatus deleteStatus, boolean existTaskPath) {
        this.requestId = requestId;
        this.apiName = apiName;
        this.apiFolder = apiFolder;
        this.apiUrl = apiUrl;
        this.status = status;
        this.requestHandleTime = requestHandleTime;
        this.requestIp = requestIp;
        this.serviceLatency = serviceLatency;
        this.responseDataRowCount = responseDataRowCount;
        this.exception = exception;
        this.deleteStatus = deleteStatus;
        this.existTaskPath = existTaskPath;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiFolder() {
        return apiFolder;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getStatus() {
        return status;
    }

    public long getRequestHandleTime() {
        return requestHandleTime;
    }

    public String getRequestIp() {
        return requestIp;
    }

    public long getServiceLatency() {
        return serviceLatency;
    }

    public long getResponseDataRowCount() {
        return responseDataRowCount;
    }

    public String getException() {
        return exception;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setApiFolder(String apiFolder) {
        this.apiFolder = apiFolder;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRequestHandleTime(long requestHandleTime) {
        this.requestHandleTime = requestHandleTime;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    public void setServiceLatency(long serviceLatency) {
        this.serviceLatency = serviceLatency;
    }

    public void setResponseDataRowCount(long responseDataRowCount) {
        this.responseDataRowCount = responseDataRowCount;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public NodeDeleteStatus getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(NodeDeleteStatus deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public boolean isExistTaskPath() {
        return existTaskPath;
    }

    public void setExistTaskPath(boolean existTaskPath) {
        this.existTaskPath = existTaskPath;
    }
}
