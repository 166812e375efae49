/*
 * Carries one listed report widget as three mutable fields filled through setters. Equality,
 * hashing and clone all cover the same id, name and type code, so two beans that agree on all
 * three count as one in sets and map keys.
 */
package com.solberix.burger.api.response.configuration.report;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * A widget of a report as listed: its id, name and type code.
 */
public class WidgetIndexBean implements Bean {
    private String widgetId;
    private String name;
    private int type;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also turns away null, so equals(null) returns false before any cast
        // is made.
        if (!(o instanceof WidgetIndexBean)) {
            return false;
        }
        WidgetIndexBean that = (WidgetIndexBean) o;
        return AssistUtils.equals(widgetId, that.widgetId)
                && AssistUtils.equals(name, that.name)
                && AssistUtils.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(widgetId, name, type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public WidgetIndexBean clone() {
        // Builds the copy with the constructor rather than Object.clone; the strings are immutable
        // and the type is a primitive, so changing the copy never touches this bean.
        WidgetIndexBean clone = new WidgetIndexBean();
        clone.widgetId = widgetId;
        clone.name = name;
        clone.type = type;
        return clone;
    }
}
