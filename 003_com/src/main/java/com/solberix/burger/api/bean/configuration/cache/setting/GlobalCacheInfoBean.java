/*
 * Holds an id, a CacheLoseEffSetting and an int cacheType as a Bean. All three fields take part in
 * equals and hashCode. On clone, id and cacheType are copied directly and the setting goes through
 * BeanCloneUtils.cloneBean. CacheInfoBean nests one of these.
 */
package com.solberix.burger.api.bean.configuration.cache.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

/**
 * 全局缓存信息
 */
public class GlobalCacheInfoBean implements Bean{
    /**
     * Part of equality, so two beans with identical settings but different ids are unequal.
     */
    private String id;
    /**
     * Null until setSetting is called.
     */
    private CacheLoseEffSetting setting;
    /**
     * A new instance starts at 2, while TableCacheInfoBean starts at 1; setCacheType accepts any
     * int.
     */
    private int cacheType = 2;

    public void setSetting(CacheLoseEffSetting setting) {
        this.setting = setting;
    }

    public CacheLoseEffSetting getSetting() {
        return setting;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean equals(Object obj) {
        // Equal only when id, setting and cacheType all match.
        return obj instanceof GlobalCacheInfoBean && AssistUtils.equals(id, ((GlobalCacheInfoBean) obj).id)
                && AssistUtils.equals(setting, ((GlobalCacheInfoBean) obj).setting)
                && AssistUtils.equals(cacheType, ((GlobalCacheInfoBean) obj).cacheType);
    }

    public int hashCode() {
        return AssistUtils.hashCode(id, setting, cacheType);
    }

    @Override
    public GlobalCacheInfoBean clone() {
        GlobalCacheInfoBean globalCacheInfoBean = new GlobalCacheInfoBean();
        globalCacheInfoBean.setId(id);
        // The nested setting is routed through BeanCloneUtils.cloneBean, while the String and the
        // int are assigned directly.
        globalCacheInfoBean.setSetting(BeanCloneUtils.cloneBean(setting));
        globalCacheInfoBean.setCacheType(cacheType);
        return globalCacheInfoBean;
    }

    public String toString() {
        return AssistUtils.toString(this);
    }
}
