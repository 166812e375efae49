/*
 * Keeps two cache entry tracking strings, rulesCacheInfo and finalCacheInfo, and defines equality,
 * hashing and copying over both.
 */
package com.solberix.burger.api.response.configuration.table.perform;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * track cacheEntryIDInfo
 */
public class TCERIDInfo implements Bean {

    private static final long serialVersionUID = 1501082298598733758L;

    /**
     * Both strings start null and are stored exactly as given, with no parsing or validation, so
     * their format is whatever the calling code writes.
     */
    private String rulesCacheInfo;
    private String finalCacheInfo;


    public void setRulesCacheInfo(String rulesCacheInfo) {
        this.rulesCacheInfo = rulesCacheInfo;
    }

    public void setFinalCacheInfo(String finalCacheInfo) {
        this.finalCacheInfo = finalCacheInfo;
    }

    public String getRulesCacheInfo() {
        return rulesCacheInfo;
    }

    public String getFinalCacheInfo() {
        return finalCacheInfo;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TCERIDInfo && AssistUtils.equals(this.rulesCacheInfo, ((TCERIDInfo) obj).rulesCacheInfo)
                && AssistUtils.equals(this.finalCacheInfo, ((TCERIDInfo) obj).finalCacheInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.rulesCacheInfo, this.finalCacheInfo);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TCERIDInfo clone() {
        // Copying the two String references gives an independent bean, because Strings cannot be
        // changed after creation and the setters here replace references rather than editing them.
        TCERIDInfo bean = new TCERIDInfo();
        bean.setRulesCacheInfo(this.rulesCacheInfo);
        bean.setFinalCacheInfo(this.finalCacheInfo);
        return bean;
    }
}
