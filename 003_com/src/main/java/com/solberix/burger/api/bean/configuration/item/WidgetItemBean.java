/*
 * Holds a widget id and widget name in a mutable bean. It has a factory, equality and hashing over
 * both fields, and a clone into a new instance.
 */
package com.solberix.burger.api.bean.configuration.item;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class WidgetItemBean implements Bean {
    private String widgetId;
    private String widgetName;

    public static WidgetItemBean create(String widgetId, String widgetName) {
        WidgetItemBean widgetItemBean = new WidgetItemBean();
        widgetItemBean.setWidgetId(widgetId);
        widgetItemBean.setWidgetName(widgetName);
        return widgetItemBean;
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

    /**
     * Unlike the other item beans here, there is no time or type field, so equality rests on id
     * and name alone. The same id with names "A" and "B" compares unequal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof WidgetItemBean
                && AssistUtils.equals(this.widgetId, ((WidgetItemBean) obj).widgetId)
                && AssistUtils.equals(this.widgetName, ((WidgetItemBean) obj).widgetName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(widgetId, widgetName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Sets the name before the id. This is harmless because each setter assigns only its own
     * field.
     */
    @Override
    public WidgetItemBean clone() {
        WidgetItemBean itemBean = new WidgetItemBean();
        itemBean.setWidgetName(this.widgetName);
        itemBean.setWidgetId(this.widgetId);
        return itemBean;
    }
}
