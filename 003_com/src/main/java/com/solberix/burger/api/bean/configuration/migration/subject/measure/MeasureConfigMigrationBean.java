/*
 * Pairs a measure id with a config text string. The bean can be built through the static create
 * factory or through the no-argument constructor plus setters. Both fields are Strings, so
 * equality, hashing and cloning work on just those two values.
 */
package com.solberix.burger.api.bean.configuration.migration.subject.measure;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class MeasureConfigMigrationBean implements Bean {
    private String measureId;
    private String configText;

    /**
     * Shortcut that sets both fields in one call; null arguments are stored as given.
     */
    public static MeasureConfigMigrationBean create(String measureId, String configText) {
        MeasureConfigMigrationBean bean = new MeasureConfigMigrationBean();
        bean.setMeasureId(measureId);
        bean.setConfigText(configText);
        return bean;
    }

    public String getMeasureId() {
        return measureId;
    }

    public void setMeasureId(String measureId) {
        this.measureId = measureId;
    }

    public String getConfigText() {
        return configText;
    }

    public void setConfigText(String configText) {
        this.configText = configText;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MeasureConfigMigrationBean &&
                AssistUtils.equals(measureId, ((MeasureConfigMigrationBean) o).measureId) &&
                AssistUtils.equals(configText, ((MeasureConfigMigrationBean) o).configText);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(measureId, configText);
    }

    @Override
    public MeasureConfigMigrationBean clone() {
        // Sharing the two String references is enough for an independent copy, since Strings
        // cannot change.
        MeasureConfigMigrationBean clone = new MeasureConfigMigrationBean();
        clone.setMeasureId(measureId);
        clone.setConfigText(configText);
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
