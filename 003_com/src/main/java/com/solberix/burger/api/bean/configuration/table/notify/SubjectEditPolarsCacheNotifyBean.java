/*
 * Reports the result of cache work for one subject edit session: the cache ids involved, the
 * session id, an overall success flag, and a map from String keys to per-entry
 * PolarsCacheInfoNotifyBean statuses. equals, hashCode and clone cover all four fields.
 */
package com.solberix.burger.api.bean.configuration.table.notify;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;
import java.util.Map;

public class SubjectEditPolarsCacheNotifyBean implements Bean {
    /**
     * None of the fields has an initializer, so on a new instance cacheIds and statusInfoMap are
     * null until their setters run, unlike the lists in SimpleGrammarCheckResultBean.
     */
    private List<String> cacheIds;
    private String subjectEditSessionId;
    private boolean success;
    /**
     * Each value is a PolarsCacheInfoNotifyBean with its own success flag, separate from this
     * bean's overall success field.
     */
    private Map<String, PolarsCacheInfoNotifyBean> statusInfoMap;

    public List<String> getCacheIds() {
        return cacheIds;
    }

    public void setCacheIds(List<String> cacheIds) {
        this.cacheIds = cacheIds;
    }

    public String getSubjectEditSessionId() {
        return subjectEditSessionId;
    }

    public void setSubjectEditSessionId(String subjectEditSessionId) {
        this.subjectEditSessionId = subjectEditSessionId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Map<String, PolarsCacheInfoNotifyBean> getStatusInfoMap() {
        return statusInfoMap;
    }

    public void setStatusInfoMap(Map<String, PolarsCacheInfoNotifyBean> statusInfoMap) {
        this.statusInfoMap = statusInfoMap;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof SubjectEditPolarsCacheNotifyBean &&
                AssistUtils.equals(this.success, ((SubjectEditPolarsCacheNotifyBean) object).success) &&
                AssistUtils.equals(this.cacheIds, ((SubjectEditPolarsCacheNotifyBean) object).cacheIds) &&
                AssistUtils.equals(this.subjectEditSessionId, ((SubjectEditPolarsCacheNotifyBean) object).subjectEditSessionId) &&
                AssistUtils.equals(this.statusInfoMap, ((SubjectEditPolarsCacheNotifyBean) object).statusInfoMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.cacheIds, this.subjectEditSessionId, this.success, this.statusInfoMap);
    }

    @Override
    public SubjectEditPolarsCacheNotifyBean clone() {
        // The list and the map each go through BeanCloneUtils.clone, while the session id String
        // and the boolean are assigned directly.
        SubjectEditPolarsCacheNotifyBean clone = new SubjectEditPolarsCacheNotifyBean();
        clone.setCacheIds(BeanCloneUtils.clone(this.cacheIds));
        clone.setSubjectEditSessionId(this.subjectEditSessionId);
        clone.setSuccess(this.success);
        clone.setStatusInfoMap(BeanCloneUtils.clone(this.statusInfoMap));
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
