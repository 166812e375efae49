/*
 * Serializable record of one relation query step, attached to a task through
 * TaskExecDetail.recordRelationQueryDetail. Three static factories fill the fields in one call.
 * They differ in the type code they set and in how requestTime and cost are obtained. The
 * remaining methods are plain accessors.
 */
package com.solberix.spider.api.task;

import java.io.Serializable;

public class RelationQueryDetail implements Serializable {
    private int type;
    private String queryRelationPath;
    private int relationPathSize;
    /**
     * The depth is copied straight from the factory argument and is never checked against
     * relationPathSize.
     */
    private int maxDept;

    private long requestTime;
    private long rowCount;
    private long cost;

    /**
     * Sets type 3 and computes cost as the wall-clock milliseconds elapsed since the caller's
     * requestTime. For example, requestTime 1000 and a current time of 1250 give cost 250, and a
     * requestTime later than now gives a negative cost.
     */
    public static RelationQueryDetail createWithFilterJoin(long requestTime, long rowCount, String path, int relationPathSize, int maxDept) {
        RelationQueryDetail relationQueryDetail = new RelationQueryDetail();
        relationQueryDetail.setType(3);
        relationQueryDetail.setRequestTime(requestTime);
        relationQueryDetail.setRowCount(rowCount);
        relationQueryDetail.setCost(System.currentTimeMillis() - requestTime);
        relationQueryDetail.setQueryRelationPath(path);
        relationQueryDetail.setRelationPathSize(relationPathSize);
        relationQueryDetail.setMaxDept(maxDept);
        return relationQueryDetail;
    }

    /**
     * Same as createWithFilterJoin except that the type code is 2.
     */
    public static RelationQueryDetail createWithJoinCalculate(long requestTime, long rowCount, String queryRelationPath, int relationPathSize, int maxDept) {
        RelationQueryDetail relationQueryDetail = new RelationQueryDetail();
        relationQueryDetail.setType(2);
        relationQueryDetail.setRequestTime(requestTime);
        relationQueryDetail.setRowCount(rowCount);
        relationQueryDetail.setCost(System.currentTimeMillis() - requestTime);
        relationQueryDetail.setQueryRelationPath(queryRelationPath);
        relationQueryDetail.setRelationPathSize(relationPathSize);
        relationQueryDetail.setMaxDept(maxDept);
        return relationQueryDetail;
    }

    /**
     * Sets type 1 and stamps requestTime with the current time. Cost is never set here, so it
     * stays 0.
     */
    public static RelationQueryDetail createWithJoinCache(long rowCount, String queryRelationPath, int relationPathSize, int maxDept) {
        RelationQueryDetail relationQueryDetail = new RelationQueryDetail();
        relationQueryDetail.setType(1);
        relationQueryDetail.setRequestTime(System.currentTimeMillis());
        relationQueryDetail.setRowCount(rowCount);
        relationQueryDetail.setQueryRelationPath(queryRelationPath);
        relationQueryDetail.setRelationPathSize(relationPathSize);
        relationQueryDetail.setMaxDept(maxDept);
        return relationQueryDetail;
    }

    public int getRelationPathSize() {
        return relationPathSize;
    }

    public void setRelationPathSize(int relationPathSize) {
        this.relationPathSize = relationPathSize;
    }

    public int getMaxDept() {
        return maxDept;
    }

    public void setMaxDept(int maxDept) {
        this.maxDept = maxDept;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getRowCount() {
        return rowCount;
    }

    public void setRowCount(long rowCount) {
        this.rowCount = rowCount;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public String getQueryRelationPath() {
        return queryRelationPath;
    }

    public void setQueryRelationPath(String queryRelationPath) {
        this.queryRelationPath = queryRelationPath;
    }
}
