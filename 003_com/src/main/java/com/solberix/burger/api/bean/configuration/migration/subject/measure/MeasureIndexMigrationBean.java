/*
 * Keeps an id and a config string, mutable through setters; equals, hashCode and clone all use
 * exactly these two fields.
 */
package com.solberix.burger.api.bean.configuration.migration.subject.measure;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * The index settings of a migrated measure.
 */
public class MeasureIndexMigrationBean implements Bean {
    private String id;
    private String config;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    @Override
    public boolean equals(Object o) {
        // Rejects null and other classes before the cast below, so the cast never throws.
        if (!(o instanceof MeasureIndexMigrationBean)) {
            return false;
        }
        MeasureIndexMigrationBean that = (MeasureIndexMigrationBean) o;
        return AssistUtils.equals(id, that.id)
                && AssistUtils.equals(config, that.config);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, config);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public MeasureIndexMigrationBean clone() {
        // The copy is made by hand rather than through super.clone; the two strings are shared,
        // which is enough because strings cannot change.
        MeasureIndexMigrationBean clone = new MeasureIndexMigrationBean();
        clone.id = id;
        clone.config = config;
        return clone;
    }
}
