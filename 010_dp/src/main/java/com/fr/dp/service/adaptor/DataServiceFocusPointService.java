/*
 * Monitoring contract that returns API, app and relation configuration plus call statistics as
 * maps, with one shared INSTANCE bound to DataServiceFocusPointServiceImpl.
 */
package com.fr.dp.service.adaptor;

import com.fr.dp.service.adaptor.impl.DataServiceFocusPointServiceImpl;

import java.util.List;
import java.util.Map;

/**
 * @Description: 监控接口
 **/
public interface DataServiceFocusPointService {

    DataServiceFocusPointService INSTANCE = new DataServiceFocusPointServiceImpl();

    List<Map<String, Object>> getApiConfigMap();

    List<Map<String, Object>> getAppConfigMap();

    List<Map<String, Object>> getRelationConfigMap();

    List<Map<String, Object>> getDayApiCallMap();

    Map<String, Object> getDaySummaryMap();

    Map<String, Object> getMonthSummaryMap(long startTime, long endTime);
}
