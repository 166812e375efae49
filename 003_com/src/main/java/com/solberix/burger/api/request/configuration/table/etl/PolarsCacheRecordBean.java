/*
 * Holds one record about a cache run: an identifier, how the run was triggered, the step, its
 * cost, the result, any failure reason, the data type, an operator count and a disk limit. The two
 * static factories fill different subsets of the nine fields and leave the rest null, so a caller
 * picks the factory that matches the event it records. equals, hashCode and clone each list all
 * nine fields by hand, so a new field has to be added to all three to keep them in step.
 */
package com.solberix.burger.api.request.configuration.table.etl;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class PolarsCacheRecordBean implements Bean {

    private String cacheId;
    private String cacheTriggerType;
    private String stepType;
    /**
     * The numeric fields use wrapper types so that a record built by the three-argument factory
     * can leave them null rather than zero.
     */
    private Long cacheCost;
    private String triggerResult;
    private String failureReason;
    private String cacheDataType;
    private Integer calOperatorSize;
    private Long diskSpaceLimit;

    /**
     * Builds a record for a trigger event. stepType, cacheCost, triggerResult, failureReason,
     * calOperatorSize and diskSpaceLimit stay null.
     */
    public static PolarsCacheRecordBean create(String cacheId, String cacheTriggerType, String cacheDataType) {

        PolarsCacheRecordBean bean = new PolarsCacheRecordBean();
        bean.setCacheId(cacheId);
        bean.setCacheTriggerType(cacheTriggerType);
        bean.setCacheDataType(cacheDataType);
        return bean;
    }

    /**
     * Builds a record for a step outcome and leaves cacheTriggerType null, the reverse of the
     * three-argument factory. The arguments are positional and five of them are Strings, so
     * swapping triggerResult and failureReason would still compile.
     */
    public static PolarsCacheRecordBean create(String cacheId, String stepType, Long cacheCost, String triggerResult, String failureReason, Integer calOperatorSize, Long diskSpaceLimit, String cacheDataType) {

        PolarsCacheRecordBean bean = new PolarsCacheRecordBean();
        bean.setCacheId(cacheId);
        bean.setStepType(stepType);
        bean.setCacheCost(cacheCost);
        bean.setTriggerResult(triggerResult);
        bean.setFailureReason(failureReason);
        bean.setCalOperatorSize(calOperatorSize);
        bean.setDiskSpaceLimit(diskSpaceLimit);
        bean.setCacheDataType(cacheDataType);
        return bean;
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public String getCacheTriggerType() {
        return cacheTriggerType;
    }

    public void setCacheTriggerType(String cacheTriggerType) {
        this.cacheTriggerType = cacheTriggerType;
    }

    public String getStepType() {
        return stepType;
    }

    public void setStepType(String stepType) {
        this.stepType = stepType;
    }

    public Long getCacheCost() {
        return cacheCost;
    }

    public void setCacheCost(Long cacheCost) {
        this.cacheCost = cacheCost;
    }

    public String getTriggerResult() {
        return triggerResult;
    }

    public void setTriggerResult(String triggerResult) {
        this.triggerResult = triggerResult;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public String getCacheDataType() {
        return cacheDataType;
    }

    public void setCacheDataType(String cacheDataType) {
        this.cacheDataType = cacheDataType;
    }

    public Integer getCalOperatorSize() {
        return calOperatorSize;
    }

    public void setCalOperatorSize(Integer calOperatorSize) {
        this.calOperatorSize = calOperatorSize;
    }

    public Long getDiskSpaceLimit() {
        return diskSpaceLimit;
    }

    public void setDiskSpaceLimit(Long diskSpaceLimit) {
        this.diskSpaceLimit = diskSpaceLimit;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares all nine fields through AssistUtils.equals. The instanceof check also rejects
        // null before any cast.
        return obj instanceof PolarsCacheRecordBean
               && AssistUtils.equals(cacheCost, ((PolarsCacheRecordBean) obj).cacheCost)
               && AssistUtils.equals(calOperatorSize, ((PolarsCacheRecordBean) obj).calOperatorSize)
               && AssistUtils.equals(cacheId, ((PolarsCacheRecordBean) obj).cacheId)
               && AssistUtils.equals(cacheTriggerType, ((PolarsCacheRecordBean) obj).cacheTriggerType)
               && AssistUtils.equals(stepType, ((PolarsCacheRecordBean) obj).stepType)
               && AssistUtils.equals(triggerResult, ((PolarsCacheRecordBean) obj).triggerResult)
               && AssistUtils.equals(failureReason, ((PolarsCacheRecordBean) obj).failureReason)
               && AssistUtils.equals(cacheDataType, ((PolarsCacheRecordBean) obj).cacheDataType)
               && AssistUtils.equals(diskSpaceLimit, ((PolarsCacheRecordBean) obj).diskSpaceLimit);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so records that are equal get equal
        // hashes. Any field added to equals must be added here too.
        return AssistUtils.hashCode(cacheId, cacheTriggerType, stepType, cacheCost,
                triggerResult, failureReason,
                cacheDataType, calOperatorSize, diskSpaceLimit);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PolarsCacheRecordBean clone() {
        // Assigns every field to the new instance. The values are String, Long and Integer, which
        // are immutable, so a setter call on either record never changes the other.
        PolarsCacheRecordBean plarsCacheRecordBean = new PolarsCacheRecordBean();
        plarsCacheRecordBean.setCacheId(cacheId);
        plarsCacheRecordBean.setCacheTriggerType(cacheTriggerType);
        plarsCacheRecordBean.setStepType(stepType);
        plarsCacheRecordBean.setCacheCost(cacheCost);
        plarsCacheRecordBean.setTriggerResult(triggerResult);
        plarsCacheRecordBean.setFailureReason(failureReason);
        plarsCacheRecordBean.setCacheDataType(cacheDataType);
        plarsCacheRecordBean.setCalOperatorSize(calOperatorSize);
        plarsCacheRecordBean.setDiskSpaceLimit(diskSpaceLimit);
        return plarsCacheRecordBean;
    }
}
