/*
 * Answers monitor queries by forwarding the DTO's filters to the monitor DAO. The summary merges a
 * request-count query and an average-latency query, run with the same time range and id sets, into
 * one map. The list query passes every search, sort and paging field through unchanged.
 */
package com.fr.dp.gateway.service.repository;

import com.fr.dp.gateway.service.dto.GatewayMonitorSearchDTO;
import com.fr.dp.gateway.service.dto.GatewayMonitorSummaryQueryDTO;
import com.fr.dp.gateway.service.repository.dao.GatewayMonitorDAO;
import com.fr.dp.gateway.service.repository.dataobject.RequestCountDO;
import com.fr.dp.gateway.service.repository.entity.DataServiceMonitorInfo;
import com.fr.stable.query.data.DataList;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 网关监控存储
 *
 */
@Repository
public class GatewayMonitorRepositoryImpl implements GatewayMonitorRepository {

    @Autowired
    private GatewayMonitorDAO monitorDAO;

    @Override
    public Map<String, Long> getMonitorSummary(GatewayMonitorSummaryQueryDTO summaryQueryDTO) {
        Set<String> apiIds=summaryQueryDTO.getApiIds();
        Set<String> appIds=summaryQueryDTO.getAppIds();

        // The keys are fixed as totalCount, serverFailCount, clientFailCount and avgLatency, and
        // callers of summary read the result by these names.
        Map<String, Long> monitorSummary = new HashMap<>();
        RequestCountDO requestCountDO = monitorDAO.getRequestCount(summaryQueryDTO.getStartTime(), summaryQueryDTO.getEndTime(), apiIds, appIds);
        monitorSummary.put("totalCount", requestCountDO.getTotalCount());
        // Server errors and client errors are counted separately by the DAO and stored under
        // separate keys. Neither is folded into totalCount here.
        monitorSummary.put("serverFailCount", requestCountDO.getServerErrorCount());
        monitorSummary.put("clientFailCount", requestCountDO.getClientErrorCount());
        // Average latency comes from a second DAO query using the same start time, end time, API
        // ids and app ids as the counts.
        monitorSummary.put("avgLatency", monitorDAO.getAvgLatency(summaryQueryDTO.getStartTime(), summaryQueryDTO.getEndTime(), apiIds, appIds));
        return monitorSummary;
    }

    @Override
    public DataList<DataServiceMonitorInfo> getMonitorList(GatewayMonitorSearchDTO searchDTO) throws Exception {
        // The argument order differs from the summary queries: the id sets come before the time
        // range here, followed by the filter, sort and paging fields.
        return monitorDAO.search(searchDTO.getApiIds(), searchDTO.getAppIds(), searchDTO.getStartTime(), searchDTO.getEndTime(),
                searchDTO.getStatusCode(), searchDTO.getSearchColumn(), searchDTO.getKeyword(), searchDTO.getSortColumn(),
                searchDTO.isDesc(), searchDTO.getPage(), searchDTO.getNumPerPage());
    }
}
