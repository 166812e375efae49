/*
 * Describes the index entry of a single widget for migration: widget id, name, an initialization
 * time as a long, the creator and a free-text comment. create assigns all five fields through the
 * setters in one call. equals, hashCode and clone each cover the same five fields. Because the
 * bean holds only strings and a primitive, clone copies values directly and needs no nested
 * cloning.
 */
package com.solberix.burger.api.bean.configuration.migration.widget;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 单组件索引信息的迁移bean
 */
public class WidgetIndexConfigBean implements Bean {
    private String widgetId;
    private String name;
    private long initTime;
    private String createBy;
    private String comment;

    /**
     * Nothing is checked: null strings and a zero or negative initTime are stored unchanged.
     */
    public static WidgetIndexConfigBean create(String widgetId, String name, long initTime, String createBy,
                                               String comment) {
        WidgetIndexConfigBean bean = new WidgetIndexConfigBean();
        bean.setWidgetId(widgetId);
        bean.setName(name);
        bean.setInitTime(initTime);
        bean.setCreateBy(createBy);
        bean.setComment(comment);
        return bean;
    }


    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public boolean equals(Object o) {
        // The long initTime is compared first, then the four strings. The && chain stops at the
        // first field that differs. Keep this field list identical to the one in hashCode so that
        // equal beans hash the same.
        return o instanceof WidgetIndexConfigBean &&
                AssistUtils.equals(initTime, ((WidgetIndexConfigBean) o).initTime) &&
                AssistUtils.equals(widgetId, ((WidgetIndexConfigBean) o).widgetId) &&
                AssistUtils.equals(name, ((WidgetIndexConfigBean) o).name) &&
                AssistUtils.equals(createBy, ((WidgetIndexConfigBean) o).createBy) &&
                AssistUtils.equals(comment, ((WidgetIndexConfigBean) o).comment);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(widgetId, name, initTime, createBy, comment);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public WidgetIndexConfigBean clone() {
        WidgetIndexConfigBean clone = new WidgetIndexConfigBean();
        clone.setWidgetId(this.widgetId);
        clone.setName(this.name);
        clone.setInitTime(this.initTime);
        clone.setCreateBy(this.createBy);
        clone.setComment(this.comment);
        return clone;
    }


}
