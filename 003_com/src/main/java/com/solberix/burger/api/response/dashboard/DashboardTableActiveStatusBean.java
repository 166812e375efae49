/*
 * Holds four settings for how a dashboard table is kept active: an engine type string and three
 * integer codes. There is no factory, so a new instance starts with a null engine type and zero
 * for each integer until the setters run. equals, hashCode and clone each cover all four values.
 */
package com.solberix.burger.api.response.dashboard;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class DashboardTableActiveStatusBean implements Bean {
    private String engineType;
    /**
     * Unlike the other three fields this one is public, so code can change it without the setter;
     * equals, hashCode and clone still read the field, so such writes affect them too.
     */
    public int extractDataSetting;
    private int activeType;
    private int updateMode;

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public int getExtractDataSetting() {
        return extractDataSetting;
    }

    public void setExtractDataSetting(int extractDataSetting) {
        this.extractDataSetting = extractDataSetting;
    }

    public int getActiveType() {
        return activeType;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    @Override
    public boolean equals(Object o) {
        // The three integers are compared before the engine type string; null or a different class
        // fails instanceof and returns false.
        return o instanceof DashboardTableActiveStatusBean
                && AssistUtils.equals(extractDataSetting, ((DashboardTableActiveStatusBean) o).extractDataSetting)
                && AssistUtils.equals(activeType, ((DashboardTableActiveStatusBean) o).activeType)
                && AssistUtils.equals(updateMode, ((DashboardTableActiveStatusBean) o).updateMode)
                && AssistUtils.equals(engineType, ((DashboardTableActiveStatusBean) o).engineType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(engineType, extractDataSetting, activeType, updateMode);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DashboardTableActiveStatusBean clone() {
        DashboardTableActiveStatusBean bean = new DashboardTableActiveStatusBean();
        bean.setEngineType(getEngineType());
        bean.setExtractDataSetting(getExtractDataSetting());
        bean.setActiveType(getActiveType());
        bean.setUpdateMode(getUpdateMode());
        return bean;
    }
}
