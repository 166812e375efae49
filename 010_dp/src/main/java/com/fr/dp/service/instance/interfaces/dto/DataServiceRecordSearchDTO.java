/*
 * Adds a list of status codes to the base search filters and turns the whole filter into the
 * gateway monitor's own search type, so call-record searches can be handed to the gateway side.
 */
package com.fr.dp.service.instance.interfaces.dto;

import com.fr.dp.gateway.service.dto.GatewayMonitorSearchDTO;

import java.util.List;

/**
 * 搜索调用记录的条件
 */
public class DataServiceRecordSearchDTO extends DataServiceBaseSearchDTO{

    /**
     * Integer status codes, passed to the gateway filter's statusCode field unchanged.
     */
    private List<Integer> status;

    public List<Integer> getStatus() {
        return status;
    }

    public void setStatus(List<Integer> status) {
        this.status = status;
    }

    /**
     * Builds a new gateway filter from the time range, status codes, sorting, page, keyword,
     * search column and page size; fileId is not carried over.
     */
    public GatewayMonitorSearchDTO toGatewayMonitorSearchDTO() {
        GatewayMonitorSearchDTO gatewayMonitorSearchDTO = new GatewayMonitorSearchDTO();
        gatewayMonitorSearchDTO.setStartTime(getStartTime());
        gatewayMonitorSearchDTO.setStatusCode(getStatus());
        gatewayMonitorSearchDTO.setSortColumn(getSortColumn());
        gatewayMonitorSearchDTO.setDesc(isDesc());
        gatewayMonitorSearchDTO.setPage(getPage());
        gatewayMonitorSearchDTO.setEndTime(getEndTime());
        gatewayMonitorSearchDTO.setKeyword(getKeyword());
        gatewayMonitorSearchDTO.setSearchColumn(getSearchColumn());
        gatewayMonitorSearchDTO.setNumPerPage(getNumPerPage());
        return gatewayMonitorSearchDTO;
    }
}
