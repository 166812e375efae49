/*
 * Ties an id to a list of UpdateTimeItemBean settings. equals and hashCode compare both, and clone
 * keeps the id and passes the list through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class GlobalUpdateSetting implements Bean {

    private String id;

    private List<UpdateTimeItemBean> settings;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<UpdateTimeItemBean> getSettings() {
        return settings;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show through this
     * bean.
     */
    public void setSettings(List<UpdateTimeItemBean> settings) {
        this.settings = settings;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlobalUpdateSetting
                && AssistUtils.equals(this.id, ((GlobalUpdateSetting) o).id)
                && AssistUtils.equals(this.settings, ((GlobalUpdateSetting) o).settings);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.id, this.settings);
    }

    /**
     * Returns the concrete type, so callers need no cast. An empty or null list is handed to
     * cloneBeans as it is.
     */
    @Override
    public GlobalUpdateSetting clone() {
        GlobalUpdateSetting bean = new GlobalUpdateSetting();
        bean.setId(this.id);
        bean.setSettings(BeanCloneUtils.cloneBeans(this.settings));

        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
