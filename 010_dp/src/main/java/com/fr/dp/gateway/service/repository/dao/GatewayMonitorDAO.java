/*
 * Reads the per-request gateway monitor records stored as DataServiceMonitorInfo through the
 * metric store returned by MetricRegistry.getMetric(). search builds one QueryCondition from
 * optional filters, a sort and paging, and returns one page of records. getRequestCount and
 * getAvgLatency run grouped aggregates instead. They share handleCondition for the time bounds and
 * the group filter. Each call builds its own condition, so no state is shared between calls. The
 * two aggregate methods log any query failure and return zeros rather than throwing.
 */
package com.fr.dp.gateway.service.repository.dao;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import com.fr.dp.gateway.service.repository.dataobject.RequestCountDO;
import com.fr.dp.gateway.service.repository.entity.DataServiceMonitorInfo;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.scene.query.MetricBean;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.GteRestriction;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.stable.query.restriction.impl.LteRestriction;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Repository
public class GatewayMonitorDAO {
    /**
     * Every filter is optional, but statusCodes must be non-null because isEmpty is called on it
     * directly. searchColumn and sortColumn are passed through as column names, unchecked.
     * Failures from the store propagate to the caller, unlike the aggregate methods below.
     */
    public DataList<DataServiceMonitorInfo> search(Set<String> apiIds,
                                                   Set<String> processUuids,
                                                   Long startTime, Long endTime,
                                                   Collection<Integer> statusCodes,
                                                   String searchColumn, String keyword,
                                                   String sortColumn, boolean isDesc,
                                                   int page, int numPerPage) throws Exception {
        QueryCondition condition = QueryFactory.create();


        // Null skips the API filter. A non-null but empty set still adds an IN restriction, unlike
        // processUuids, which is skipped when empty.
        if (apiIds != null) {
            condition.addRestriction(RestrictionFactory.and(
                    RestrictionFactory.in("apiUid", apiIds))
            );
        }

        if (CollectionUtils.isNotEmpty(processUuids)) {
            condition.addRestriction(
                    RestrictionFactory.in("apiGroupUid", processUuids)
            );
        }

        // Null and 0 both mean no bound, so the range can be open at either end.
        if (startTime != null && startTime != 0L) {
            condition.addRestriction(RestrictionFactory.gte("requestHandleTime", startTime));
        }

        if (endTime != null && endTime != 0L) {
            condition.addRestriction(RestrictionFactory.lte("requestHandleTime", endTime));
        }

        // The LIKE filter is added only when both the column and the keyword are non-empty. A
        // keyword with no column is ignored.
        if (StringUtils.isNotEmpty(keyword) && StringUtils.isNotEmpty(searchColumn)) {
            condition.addRestriction(RestrictionFactory.like(searchColumn, keyword));
        }

        if (!statusCodes.isEmpty()) {
            // Expand the requested category codes into the concrete status codes they cover
            Set<Integer> codes = new HashSet<>(statusCodes);
            // The submitted codes stay in the set, so 0 and 200 are both matched. For example, {0,
            // 400} becomes {0, 200, 400} plus every ClientError code.
            if (statusCodes.contains(0)) {
                codes.add(200);
            }
            if (statusCodes.contains(GatewayRequestError.ServerError.INTERNAL_SERVER_ERROR.getCode())) {
                codes.add(500);
            }
            if (statusCodes.contains(400)) {
                codes.addAll(GatewayRequestError.ClientError.getAllCodes());
            }
            condition.addRestriction(RestrictionFactory.in("statusCode", codes));
        }

        if (StringUtils.isNotEmpty(sortColumn)) {
            condition.addSort(sortColumn, isDesc);
        }
        // Pages are 1-based. With page 3 and numPerPage 20, 40 rows are skipped and 20 returned.
        // The cast to long happens before the multiply, so large pages do not overflow int.
        condition.setCount(numPerPage);
        condition.setSkip((long) (page - 1) * numPerPage);
        return MetricRegistry.getMetric().find(DataServiceMonitorInfo.class, condition);
    }

    /**
     * Counts matching requests per statusCode in a single grouped query, then folds the groups
     * into three totals. Client errors are 400 plus the ClientError codes. Server errors are 500
     * plus the INTERNAL_SERVER_ERROR code.
     */
    public RequestCountDO getRequestCount(Long startTime, Long endTime,
                                          Set<String> apiIds,
                                          Set<String> processUuids) {

        QueryCondition condition = QueryFactory.create();

        if (apiIds != null) {
            condition.addRestriction(RestrictionFactory.and(
                    RestrictionFactory.in("apiUid", apiIds))
            );
        }

        // Adds the same time and group filters that search uses, so the counts cover the same
        // records as a search with those arguments.
        handleCondition(condition, startTime, endTime, processUuids);

        // The alias "count" given here is the key read back from each grouped row below.
        List<MetricBean> metricBeans = Collections.singletonList(
                MetricBean.create()
                        .filedName("requestId")
                        .name("count")
                        .type("count"));

        // The totals start at zero, so a failed query yields a RequestCountDO of all zeros.
        long totalCount = 0L;
        long clientErrorCount = 0L;
        long serverErrorCount = 0L;
        try {
            DataList<Map<String, Object>> group = MetricRegistry.getMetric().group(
                    DataServiceMonitorInfo.class, condition,
                    Collections.singletonList("statusCode"),
                    metricBeans);
            // Each row holds one statusCode and its count. Rows 200→10, 400→3 and 500→2 give total
            // 15, client 3 and server 2. Codes in neither bucket add only to the total.
            for (Map<String, Object> m : group.getList()) {
                long count = ((Number) m.get("count")).longValue();
                int statusCode = ((Number) m.get("statusCode")).intValue();
                // Client is tested before server, so a code matched by both conditions counts only
                // as a client error.
                if (GatewayRequestError.ClientError.contains(statusCode) || (statusCode == 400)) {
                    clientErrorCount += count;
                } else if (GatewayRequestError.ServerError.INTERNAL_SERVER_ERROR.getCode() == statusCode ||
                        (statusCode == 500)) {
                    serverErrorCount += count;
                }
                totalCount += count;
            }
        } catch (Exception e) {
            // An exception raised partway through the loop keeps the sums built so far, so the
            // result can be partial.
            DPLogger.getLogger().error("Gateway monitor get count error,", e);
        }

        return new RequestCountDO(totalCount, clientErrorCount, serverErrorCount);
    }

    /**
     * Returns the mean serviceLatency over the records that match the same filters as
     * getRequestCount. It returns 0 when there is no data or the query fails.
     */
    public long getAvgLatency(Long startTime, Long endTime,
                              Set<String> apiIds,
                              Set<String> processUuids) {

        QueryCondition condition = QueryFactory.create();

        if (apiIds != null) {
            condition.addRestriction(RestrictionFactory.and(
                    RestrictionFactory.in("apiUid", apiIds))
            );
        }

        handleCondition(condition, startTime, endTime, processUuids);
        return getAvg(condition, "serviceLatency");

    }

    /**
     * Grouping by no columns yields a single aggregate row, whose alias "avg" is read back here.
     * Every failure path returns 0.
     */
    private long getAvg(QueryCondition condition, String avgCol) {
        List<MetricBean> metricBeans = Collections.singletonList(
                MetricBean.create()
                        .filedName(avgCol)
                        .name("avg")
                        .type("average"));

        try {
            DataList<Map<String, Object>> group = MetricRegistry.getMetric().group(
                    DataServiceMonitorInfo.class, condition,
                    Collections.emptyList(),
                    metricBeans);
            // An empty result list makes get(0) throw. That exception is caught below, and the
            // method returns 0.
            Map<String, Object> m = group.getList().get(0);
            if (m == null) {
                return 0L;
            }
            Object countObj = m.get("avg");
            // A missing or non-numeric average, for example when no rows match, gives 0.
            if (!(countObj instanceof Number)) {
                return 0L;
            }
            // longValue truncates the average, so 12.7 becomes 12.
            return ((Number) countObj).longValue();
        } catch (Exception e) {
            DPLogger.getLogger().error("Gateway monitor get avg error,", e);
        }

        return 0L;
    }

    /**
     * Builds the restrictions directly rather than through RestrictionFactory, on the same columns
     * as search. Null or 0 time bounds and a null or empty processUuids set are skipped.
     */
    private void handleCondition(QueryCondition condition, Long startTime, Long endTime, Set<String> processUuids) {
        if (startTime != null && startTime != 0L) {
            condition.addRestriction(new GteRestriction("requestHandleTime", startTime));
        }

        if (endTime != null && endTime != 0L) {
            condition.addRestriction(new LteRestriction("requestHandleTime", endTime));
        }

        if (CollectionUtils.isNotEmpty(processUuids)) {
            condition.addRestriction(new InRestriction("apiGroupUid", processUuids));
        }
    }
}
