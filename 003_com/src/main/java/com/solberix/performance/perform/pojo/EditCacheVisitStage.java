/*
 * Stage describing an edit-area cache visit: the cache ids used, per-step calculation details,
 * query type and source, and a table id. Setters for ids, details and query type return this for
 * chaining; those for source and table id do not.
 */
package com.solberix.performance.perform.pojo;

import java.util.ArrayList;
import java.util.List;

public class EditCacheVisitStage extends DefaultStage {

    /**
     * Lists start empty and strings start as empty strings, so convert can join and compare a
     * fresh instance without null checks.
     */
    private List<String> cacheIds = new ArrayList<>();
    private List<List<String>> calculateDetails = new ArrayList<>();
    private String queryType = "";
    private String querySource = "";

    /**
     * If left empty, convert keeps the session's table id even for an ETL query source.
     */
    private String tableId = "";

    public EditCacheVisitStage() {
    }

    @Override
    public StageType stageType() {
        return StageType.EDIT_CACHE_VISIT;
    }

    public List<String> getCacheIds() {
        return cacheIds;
    }

    public EditCacheVisitStage setCacheIds(List<String> cacheIds) {
        this.cacheIds = cacheIds;
        return this;
    }

    public List<List<String>> getCalculateDetails() {
        return calculateDetails;
    }

    public EditCacheVisitStage setCalculateDetails(List<List<String>> calculateDetails) {
        this.calculateDetails = calculateDetails;
        return this;
    }

    /**
     * Each added list becomes one bracketed group in the step detail that convert builds.
     */
    public EditCacheVisitStage addCacheDetails(List<String> cacheDetail) {
        this.calculateDetails.add(cacheDetail);
        return this;
    }

    public EditCacheVisitStage addCacheId(String cacheId) {
        this.cacheIds.add(cacheId);
        return this;
    }

    public String getQueryType() {
        return queryType;
    }

    public EditCacheVisitStage setQueryType(String queryType) {
        this.queryType = queryType;
        return this;
    }

    public String getQuerySource() {
        return querySource;
    }

    public void setQuerySource(String querySource) {
        this.querySource = querySource;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }
}
