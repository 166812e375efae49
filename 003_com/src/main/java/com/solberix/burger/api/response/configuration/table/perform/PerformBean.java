/*
 * Aggregates one operation's performance report from five parts: basic info, cache entry tracking
 * strings, cache hit figures, a time summary and execution details. Each part is a Bean held by
 * reference and starts as null. equals and hashCode combine all five parts, and clone passes each
 * part through BeanCloneUtils.cloneBean before setting it on the new report. Callers fill the
 * parts through the setters in any order, since no method here reads one part while handling
 * another.
 */
package com.solberix.burger.api.response.configuration.table.perform;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

/**
 * 性能详细信息返回对象，具体填充内容如下：
 * - PerformInfo：任务Id，操作名，开始时间，结束时间...等基础信息。
 * - PerformSummaryBean：执行过程汇总信息（耗时，百分比）
 * - PerformDetailsBean：执行过程详细信息（每个节点的执行时间，上下文等）
 */
public class PerformBean implements Bean {

    private static final long serialVersionUID = 166364055398995813L;

    private PerformInfo info;
    private TCERIDInfo tceridInfo;
    private CacheHitInfo cacheHitInfo;
    private PerformSummaryBean summary;
    private PerformDetailsBean details;

    public PerformInfo getInfo() {
        return info;
    }

    public void setInfo(PerformInfo info) {
        this.info = info;
    }

    public TCERIDInfo getTceridInfo() {
        return tceridInfo;
    }

    public void setTceridInfo(TCERIDInfo tceridInfo) {
        this.tceridInfo = tceridInfo;
    }

    public PerformSummaryBean getSummary() {
        return summary;
    }

    public void setSummary(PerformSummaryBean summary) {
        this.summary = summary;
    }

    public PerformDetailsBean getDetails() {
        return details;
    }

    public void setDetails(PerformDetailsBean details) {
        this.details = details;
    }

    public CacheHitInfo getCacheHitInfo() {
        return cacheHitInfo;
    }

    public void setCacheHitInfo(CacheHitInfo cacheHitInfo) {
        this.cacheHitInfo = cacheHitInfo;
    }

    @Override
    public boolean equals(Object obj) {

        // Two reports are equal only when all five parts match. For example, two reports with
        // identical info but different cache hit figures compare unequal.
        return obj instanceof PerformBean && AssistUtils.equals(this.info, ((PerformBean) obj).info)
                && AssistUtils.equals(this.tceridInfo, ((PerformBean) obj).tceridInfo)
                && AssistUtils.equals(this.cacheHitInfo, ((PerformBean) obj).cacheHitInfo)
                && AssistUtils.equals(this.summary, ((PerformBean) obj).summary)
                && AssistUtils.equals(this.details, ((PerformBean) obj).details);

    }

    @Override
    public int hashCode() {

        return AssistUtils.hashCode(this.info, this.tceridInfo, this.cacheHitInfo, this.summary, this.details);
    }


    @Override
    public String toString() {

        return AssistUtils.toString(this);
    }

    /**
     * The declared return type is Bean rather than PerformBean, so callers that need the concrete
     * type must cast the result.
     */
    @Override
    public Bean clone() {
        PerformBean bean = new PerformBean();
        bean.setInfo(BeanCloneUtils.cloneBean(this.info));
        bean.setTceridInfo(BeanCloneUtils.cloneBean(this.tceridInfo));
        bean.setCacheHitInfo(BeanCloneUtils.cloneBean(this.cacheHitInfo));
        bean.setSummary(BeanCloneUtils.cloneBean(this.summary));
        bean.setDetails(BeanCloneUtils.cloneBean(this.details));
        return bean;
    }
}
