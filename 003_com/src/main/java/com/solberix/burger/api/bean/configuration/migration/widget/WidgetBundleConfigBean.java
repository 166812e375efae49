/*
 * Carries the migration data of a single widget: its id, its name, and its configuration kept as
 * one opaque string. create sets all three fields through the setters. equals and hashCode compare
 * and hash the same three fields, so two beans built from the same values count as equal.
 */
package com.solberix.burger.api.bean.configuration.migration.widget;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 单组件的迁移信息Bean
 */
public class WidgetBundleConfigBean implements Bean {
    private String widgetId;
    private String widgetName;
    private String config;

    /**
     * No argument is checked; null or empty strings are stored unchanged.
     */
    public static WidgetBundleConfigBean create(String widgetId, String widgetName, String config) {
        WidgetBundleConfigBean bean = new WidgetBundleConfigBean();
        bean.setWidgetId(widgetId);
        bean.setWidgetName(widgetName);
        bean.setConfig(config);
        return bean;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WidgetBundleConfigBean &&
                AssistUtils.equals(widgetId, ((WidgetBundleConfigBean) o).widgetId) &&
                AssistUtils.equals(widgetName, ((WidgetBundleConfigBean) o).widgetName) &&
                AssistUtils.equals(config, ((WidgetBundleConfigBean) o).config);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(widgetId, widgetName, config);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public WidgetBundleConfigBean clone() {
        // Every field is a String, and strings are immutable, so copying the references is enough.
        // Each field of the clone can then be reset without touching this bean.
        WidgetBundleConfigBean clone = new WidgetBundleConfigBean();
        clone.setWidgetId(this.widgetId);
        clone.setWidgetName(this.widgetName);
        clone.setConfig(this.config);
        return clone;
    }
}
