/*
 * Turns data-service APIs, applications, API-to-application bindings and gateway call records into
 * lists of string-keyed maps for reporting. The class keeps no state besides one constant, and
 * each method looks up its repositories and services from DPServiceFactory on every call. The
 * configuration methods walk a repository or catalog and build one HashMap per item. The daily and
 * monthly summaries both delegate to getDurationSummaryMap, which mixes current entity counts with
 * gateway statistics for the time window. Per-call rows and summary statistics both decide success
 * through isRequestSuccess, and they get their raw records from getMonitorInfo.
 */
package com.fr.dp.service.adaptor.impl;

import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.entity.DataBaseConfig;
import com.fr.dp.devwork.entity.SQLConfig;
import com.fr.dp.gateway.service.dto.GatewayMonitorSearchDTO;
import com.fr.dp.gateway.service.dto.GatewayMonitorSummaryQueryDTO;
import com.fr.dp.gateway.service.repository.GatewayMonitorRepository;
import com.fr.dp.gateway.service.repository.entity.DataServiceMonitorInfo;
import com.fr.dp.log.DPLogger;
import com.fr.dp.property.input.InputProperty;
import com.fr.dp.property.input.db.DBInputProperty;
import com.fr.dp.property.publish.PublishProperty;
import com.fr.dp.service.adaptor.DataServiceFocusPointService;
import com.fr.dp.service.app.domain.entity.DataServiceAppEntity;
import com.fr.dp.service.app.domain.repository.DataServiceAppRepository;
import com.fr.dp.service.catalog.application.service.DataServiceAppCatalogNodeService;
import com.fr.dp.service.mapping.domain.dataobject.ApiAppMappingDO;
import com.fr.dp.service.mapping.domain.repository.ApiAppMappingRepository;
import com.fr.dp.service.work.application.service.DataServiceWorkService;
import com.fr.dp.service.work.domain.entity.DataServiceWorkEntity;
import com.fr.dp.service.work.domain.repository.DataServiceWorkRepository;
import com.fr.dp.service.work.interfaces.dto.DataServiceWorkDTO;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.TimeUtil;
import com.fr.stable.query.data.DataList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class DataServiceFocusPointServiceImpl implements DataServiceFocusPointService {
    /**
     * Written as reqContentType for every API whose request method is GET, whatever content type
     * is configured, so readers of the map can tell those rows from real content types.
     */
    public static final String DEFAULT_GET_CONTENT_TYPE = "-999999";

    @Override
    public List<Map<String, Object>> getApiConfigMap() {
        DataServiceWorkService dataServiceWorkService = DPServiceFactory.getService(DataServiceWorkService.class);
        List<Map<String, Object>> result = new ArrayList<>();
        // Each work yields at most one map, because a failure while filling it is caught below and
        // that work is left out.
        for (DataServiceWorkDTO workDTO : dataServiceWorkService.getAllWorks()) {
            Map<String, Object> map = new HashMap<>();
            try {
                PublishProperty publishProperty = null;
                try {
                    publishProperty = (PublishProperty) workDTO.getDetail();
                } catch (Exception e) {
                    DPLogger.getLogger().error("get api properties error", e);
                }

                // API本身配置
                map.put("apiId", workDTO.getId());
                map.put("apiName", workDTO.getName());
                map.put("apiStatus", workDTO.isOnline() ? "ONLINE" : "OFFLINE");
                map.put("apiPath", workDTO.getApiInfo().getRequestPath());
                map.put("reqMethod", workDTO.getApiInfo().getRequestMethod());
                // The method is compared case-insensitively, so "get" and "Get" also get the
                // marker, while "POST" keeps its configured content type.
                map.put("reqContentType", "GET".equalsIgnoreCase(workDTO.getApiInfo().getRequestMethod()) ? DEFAULT_GET_CONTENT_TYPE : workDTO.getApiInfo().getRequestContentType());
                map.put("reqTimeout", workDTO.getApiInfo().getTimeout());

                // 数据源配置
                map.put("sourceType", publishProperty.getDsType());
                InputProperty inputProperty = publishProperty.getInputProperty();
                // Only database inputs get the SQL fields. A database input whose config is not an
                // SQLConfig gets sourceConnectionName but no sqlLength, sqlSpecialCharList or
                // sqlParamList keys. Any other input type gets empty defaults for all four.
                if (inputProperty instanceof DBInputProperty) {
                    map.put("sourceConnectionName", ((DBInputProperty) inputProperty).getFromConnectionName());
                    DataBaseConfig dataBaseConfig = ((DBInputProperty) inputProperty).getDataBaseConfig();
                    if (dataBaseConfig instanceof SQLConfig) {
                        String fromSql = ((SQLConfig) dataBaseConfig).getSql();

                        //sql长度，不包含换行符
                        map.put("sqlLength", fromSql.replaceAll("[\r\n]", "").length());

                        Set<String> specialKeywords = new HashSet<>();
                        // The word boundaries make matches whole words only, and the flag ignores
                        // case. "LEFT JOIN x Join y" adds only "join" because matches are
                        // lower-cased into a set. "IFNULL(" does not match "if", since a word
                        // character follows. "case when" must have exactly one space between the
                        // two words.
                        Pattern pattern = Pattern.compile("\\b(if|join|case when|nvl)\\b", Pattern.CASE_INSENSITIVE);
                        Matcher matcher = pattern.matcher(fromSql);
                        while (matcher.find()) {
                            specialKeywords.add(matcher.group().toLowerCase());
                        }
                        // The joined order follows HashSet iteration, so the keyword order in the
                        // string is not fixed. If nothing matches, the value is the empty string.
                        String sqlSpecialCharList = String.join(",", specialKeywords);
                        map.put("sqlSpecialCharList", sqlSpecialCharList);

                        List<String> sqlParamList = new ArrayList<>();
                        // Each parameter is stored as its own JSON string with name, type and
                        // required flag, not as a nested map, so consumers must parse each entry.
                        publishProperty.getParams().forEach(p -> {
                            Map<String, Object> sqlParamMap = new HashMap<>();
                            sqlParamMap.put("paraName", p.getName());
                            sqlParamMap.put("paraType", p.getType());
                            sqlParamMap.put("isRequired", p.isRequired());
                            sqlParamList.add(JsonUtil.toJsonString(sqlParamMap));
                        });
                        map.put("sqlParamList", sqlParamList);
                    }
                } else {
                    map.put("sourceConnectionName", "");
                    map.put("sqlLength", 0);
                    map.put("sqlSpecialCharList", "");
                    map.put("sqlParamList", Collections.emptyList());
                }
                map.put("additionalProperties", Collections.emptyMap());
                result.add(map);
            } catch (Throwable e) {
                DPLogger.getLogger().warn("[DataServiceFocusPointService] get api config error", e);
            }
        }

        return result;
    }

    @Override
    public List<Map<String, Object>> getAppConfigMap() {
        DataServiceAppRepository appRepository = DPServiceFactory.getService(DataServiceAppRepository.class);
        DataServiceAppCatalogNodeService appCatalogNodeService = DPServiceFactory.getService(DataServiceAppCatalogNodeService.class);

        List<Map<String, Object>> result = new ArrayList<>();
        // Applications come from the flattened catalog nodes, so an application row exists for
        // each catalog entry even when the app repository has no entity for it.
        for (EntityNode appNode : appCatalogNodeService.getFlatEntityNodes()) {
            Map<String, Object> map = new HashMap<>();
            String id = appNode.getId();
            map.put("applicationId", id);
            map.put("appName", appNode.getName());

            DataServiceAppEntity appEntity = appRepository.get(id);
            // When no entity is stored for the node id, the authType key is left out instead of
            // being set to null.
            if (appEntity != null) {
                map.put("authType", appEntity.getAuthInfo().getAuthType());
            }
            map.put("additionalProperties", Collections.emptyMap());
            result.add(map);
        }

        return result;
    }

    @Override
    public List<Map<String, Object>> getRelationConfigMap() {
        ApiAppMappingRepository mappingRepository = DPServiceFactory.getService(ApiAppMappingRepository.class);
        List<Map<String, Object>> result = new ArrayList<>();

        // Produces one row per stored mapping, so an API bound to three applications appears three
        // times, once per applicationId.
        for (ApiAppMappingDO mappingDO : mappingRepository.getAllMapping()) {
            Map<String, Object> map = new HashMap<>();
            map.put("applicationId", mappingDO.getAppId());
            map.put("apiId", mappingDO.getApiId());

            map.put("expTime", mappingDO.getExpireTime());

            map.put("freqLimit", mappingDO.getRateLimit());
            map.put("additionalProperties", Collections.emptyMap());
            result.add(map);
        }

        return result;
    }

    @Override
    public List<Map<String, Object>> getDayApiCallMap() {
        List<Map<String, Object>> result = new ArrayList<>();
        // The window is a rolling 24 hours ending now, not a calendar day. A call at 10:00 covers
        // 10:00 yesterday to 10:00 today.
        long endTime = System.currentTimeMillis();
        long startTime = endTime - TimeUnit.DAYS.toMillis(1);

        List<DataServiceMonitorInfo> monitorInfoList = getMonitorInfo(startTime, endTime);

        for (DataServiceMonitorInfo info : monitorInfoList) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", info.getRequestId());
            map.put("apiId", info.getApiUid());
            // The application id for a call is taken from the record's API group uid.
            map.put("applicationId", info.getApiGroupUid());
            map.put("requestTime", TimeUtil.format(info.getRequestHandleTime()));
            map.put("requestResult", isRequestSuccess(info) ? "SUCCESS" : "FAILED");
            map.put("requestIP", info.getRequestIp());
            map.put("requestCost", info.getServiceLatency());
            map.put("responseDataNum", info.getResponseDataRowCount());
            // The numeric status code is turned into a string here, while isRequestSuccess
            // compares the number itself.
            map.put("responseStatusCode", String.valueOf(info.getStatusCode()));
            result.add(map);
        }
        return result;
    }

    @Override
    public Map<String, Object> getDaySummaryMap() {
        long endTime = System.currentTimeMillis();
        long startTime = endTime - TimeUnit.DAYS.toMillis(1);
        return getDurationSummaryMap(startTime, endTime);
    }

    @Override
    public Map<String, Object> getMonthSummaryMap(long startTime, long endTime) {
        return getDurationSummaryMap(startTime, endTime);
    }

    private Map<String, Object> getDurationSummaryMap(long startTime, long endTime) {
        GatewayMonitorRepository monitorRepository = DPServiceFactory.getService(GatewayMonitorRepository.class);
        DataServiceAppCatalogNodeService appCatalogNodeService = DPServiceFactory.getService(DataServiceAppCatalogNodeService.class);
        DataServiceWorkRepository workRepository = DPServiceFactory.getService(DataServiceWorkRepository.class);
        ApiAppMappingRepository mappingRepository = DPServiceFactory.getService(ApiAppMappingRepository.class);
        // The API and application counts describe the current repositories and ignore the time
        // window; only the request statistics depend on startTime and endTime.
        List<DataServiceWorkEntity> workEntityList = workRepository.getAll();
        Map<String, Object> map = new HashMap<>();

        List<EntityNode> flatEntityNodes = appCatalogNodeService.getFlatEntityNodes();
        map.put("apiCountTotal", workEntityList.size());
        map.put("apiCountOnline", (int) workEntityList.stream().filter(DataServiceWorkEntity::isOnline).count());
        map.put("appCountTotal", flatEntityNodes.size());
        // An application counts as valid when at least one API is mapped to it. This runs one
        // repository lookup per catalog node.
        map.put("appCountValid", flatEntityNodes.stream().filter(node -> !mappingRepository.getApiListByAppId(node.getId()).isEmpty()).count());

        // 统计请求数
        Map<String, Long> monitorSummary = monitorRepository.getMonitorSummary(new GatewayMonitorSummaryQueryDTO(startTime, endTime, null, Collections.emptySet()));
        Long totalRequestCount = monitorSummary.get("totalCount");
        Long clientFailRequestCount = monitorSummary.get("clientFailCount");
        Long serverFailRequestCount = monitorSummary.get("serverFailCount");
        // Success is derived by subtraction. With totalCount 100, clientFailCount 3 and
        // serverFailCount 2, this stores 95 here and 5 as reqCountError.
        map.put("reqCountSuccess", totalRequestCount - clientFailRequestCount - serverFailRequestCount);
        map.put("reqCountError", clientFailRequestCount + serverFailRequestCount);

        // 成功请求的最大、平均耗时，最大、平均返回数据行数
        long maxCost = 0;
        // avgCost and avgNum first hold running sums and become averages only after the division
        // below.
        long avgCost = 0;
        int count = 0;
        long maxNum = 0;
        long avgNum = 0;
        // Fetches the raw records for the same window again, and only calls with status code 0
        // feed the maximums and averages.
        for (DataServiceMonitorInfo info : getMonitorInfo(startTime, endTime)) {
            if (isRequestSuccess(info)) {
                maxCost = Math.max(maxCost, info.getServiceLatency());
                maxNum = Math.max(maxNum, info.getResponseDataRowCount());
                avgCost += info.getServiceLatency();
                avgNum += info.getResponseDataRowCount();
                count++;
            }
        }
        // This guard avoids division by zero: with no successful calls, all four values stay 0.
        // Division is integer, so latencies 10 and 11 give an average of 21 / 2 = 10.
        if (count > 0) {
            avgCost /= count;
            avgNum /= count;
        }
        map.put("reqMaxCost", maxCost);
        map.put("reqAvgCost", avgCost);
        map.put("reqMaxNum", maxNum);
        map.put("reqAvgNum", avgNum);
        return map;
    }

    private List<DataServiceMonitorInfo> getMonitorInfo(long startTime, long endTime) {
        GatewayMonitorRepository monitorRepository = DPServiceFactory.getService(GatewayMonitorRepository.class);
        try {
            // 0 per page sets no row limit, so every record in the window comes back.
            DataList<DataServiceMonitorInfo> monitorList = monitorRepository.getMonitorList(
                    new GatewayMonitorSearchDTO(startTime, endTime, Collections.emptyList(), null, Collections.emptySet(), 1, "", false, 0));
            return monitorList.getList();
        } catch (Exception e) {
            DPLogger.getLogger().warn("[DataServiceFocusPointService] get api and app record error", e);
            return Collections.emptyList();
        }
    }

    private boolean isRequestSuccess(DataServiceMonitorInfo info) {
        // Status code 0 is the only value treated as success; every other code, positive or
        // negative, counts as failed.
        return info.getStatusCode() == 0;
    }

    /**
     * Collects the ids of all stored works into a set, so duplicate ids collapse to one entry.
     */
    private Set<String> getApiIds() {
        DataServiceWorkRepository workRepository = DPServiceFactory.getService(DataServiceWorkRepository.class);
        return workRepository.getAll().stream().map(DataServiceWorkEntity::getId).collect(Collectors.toSet());
    }
}
