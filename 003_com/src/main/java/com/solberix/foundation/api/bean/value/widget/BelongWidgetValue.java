/*
 * Wraps a single widget id, so two instances are equal and hash alike exactly when their ids match
 * under AssistUtils.equals.
 */
package com.solberix.foundation.api.bean.value.widget;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class BelongWidgetValue implements Bean {
    private String widgetId;

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof BelongWidgetValue
                && AssistUtils.equals(widgetId, ((BelongWidgetValue) object).widgetId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(widgetId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The id string is immutable, so copying its reference yields an independent clone, and a null
     * id stays null.
     */
    @Override
    public BelongWidgetValue clone() {
        BelongWidgetValue result = new BelongWidgetValue();
        result.setWidgetId(this.widgetId);
        return result;
    }
}
