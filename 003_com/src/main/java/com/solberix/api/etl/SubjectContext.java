/*
 * Tracks, for one query, its source and the cache ids and real-time calculation steps it used,
 * then classifies and counts them. Callers record cache ids and step lists as the query runs.
 * getQueryType reads both lists to pick one of four codes, and realTimeOperatorSize sums their
 * sizes. Table id, operator index and operator type are plain holders set by the caller.
 */
package com.solberix.api.etl;

import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SubjectContext {
    private String tableId; //操作的表id
    private int opIndex; //具体算子的索引
    private String opType;
    private QuerySource querySource;
    /**
     * Each id counts as one operator in realTimeOperatorSize.
     */
    private List<String> cacheIds = new ArrayList<String>();
    /**
     * One inner list per recorded step.
     */
    private List<List<String>> realTimeCalSteps = new ArrayList<List<String>>();

    public SubjectContext(QuerySource querySource) {
        this.querySource = querySource;
    }

    public QuerySource getQuerySource() {
        return querySource;
    }

    public void setQuerySource(QuerySource querySource) {
        this.querySource = querySource;
    }

    public void addRealTimeCalStep(List<String> cacheDetail) {
        // Empty step lists are not stored, so they never change getQueryType or
        // realTimeOperatorSize.
        if (!CollectionUtils.isEmpty(cacheDetail)) {
            realTimeCalSteps.add(cacheDetail);
        }
    }

    public void addCacheId(String cacheId) {
        cacheIds.add(cacheId);
    }

    public List<String> getCacheIds() {
        return cacheIds;
    }

    /**
     * Replaces the list reference, so later addCacheId calls write into the list passed here.
     */
    public void setCacheIds(List<String> cacheIds) {
        this.cacheIds = cacheIds;
    }

    public List<List<String>> getRealTimeCalSteps() {
        return realTimeCalSteps;
    }

    public void setRealTimeCalSteps(List<List<String>> realTimeCalSteps) {
        this.realTimeCalSteps = realTimeCalSteps;
    }

    public boolean isDashboardQuery() {
        // Compares by identity with DASHBOARD_QUERY alone, so a DASHBOARD_CACHE source gives false
        // even though both carry code "1".
        return QuerySource.DASHBOARD_QUERY == this.querySource;
    }

    public static SubjectContext dashboardQuery() {
        return new SubjectContext(QuerySource.DASHBOARD_QUERY);
    }

    public static SubjectContext other() {
        return new SubjectContext(QuerySource.ETL_QUERY);
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public int getOpIndex() {
        return opIndex;
    }

    public void setOpIndex(int opIndex) {
        this.opIndex = opIndex;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    /**
     * Two dashboard constants share code "1" and two ETL constants share "2", so the code alone
     * does not tell a query from a cache.
     */
    public enum QuerySource {
        DASHBOARD_QUERY("1"),
        ETL_QUERY("2"),
        DASHBOARD_CACHE("1"),
        ETL_CACHE("2");

        private String querySource;

        private QuerySource(String querySource) {
            this.querySource = querySource;
        }

        public String getQuerySource() {
            return querySource;
        }
    }


    public enum QueryType {
        DB("1"),
        RELATIME("2"), //存在实时计算步骤，但是没有缓存
        CACHE("3"),
        CACHE_REALTIME("4"); //存在实时计算步骤也存在缓存

        private String queryType;

        private QueryType(String queryType) {
            this.queryType = queryType;
        }

        public String getQueryType() {
            return queryType;
        }
    }


    /**
     * The two lists pick the code: no ids and no steps give "1", steps without ids give "2", ids
     * without steps give "3", and both give "4".
     */
    public String getQueryType() {
        if (CollectionUtils.isEmpty(this.cacheIds) && CollectionUtils.isEmpty(this.realTimeCalSteps)) {
            return QueryType.DB.getQueryType();
        }
        if (CollectionUtils.isEmpty(this.cacheIds) && !CollectionUtils.isEmpty(this.realTimeCalSteps)) {
            return QueryType.RELATIME.getQueryType();
        }
        if (!CollectionUtils.isEmpty(this.cacheIds) && CollectionUtils.isEmpty(this.realTimeCalSteps)) {
            return QueryType.CACHE.getQueryType();
        }
        return QueryType.CACHE_REALTIME.getQueryType();
    }

    public int realTimeOperatorSize() {
        // Starts from the id count and adds each step list's size: two ids and steps [[a, b], [c]]
        // give 2 + 2 + 1 = 5; the AtomicInteger lets the lambda update the running total.
        AtomicInteger realTimeSize = new AtomicInteger(cacheIds.size());
        realTimeCalSteps.forEach(list -> {
            realTimeSize.addAndGet(list.size());
        });
        return realTimeSize.get();
    }

}
