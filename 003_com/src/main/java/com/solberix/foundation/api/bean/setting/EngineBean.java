/*
 * Settings bean for one selectable engine, compared on its type and its availability together;
 * clone copies both fields into a new instance without calling Object.clone.
 */
package com.solberix.foundation.api.bean.setting;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * An engine that can be chosen in the settings: its type and whether it is available.
 */
public class EngineBean implements Bean {
    private String type;
    private boolean available;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check also rejects null, so equals(null) is false.
        if (!(o instanceof EngineBean)) {
            return false;
        }
        EngineBean that = (EngineBean) o;
        // Both fields take part, so two entries for the same type that differ only in availability
        // are not equal; hashCode hashes the same pair to stay consistent with this.
        return AssistUtils.equals(type, that.type)
                && AssistUtils.equals(available, that.available);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(type, available);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public EngineBean clone() {
        EngineBean clone = new EngineBean();
        clone.type = type;
        clone.available = available;
        return clone;
    }
}
