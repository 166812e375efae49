/*
 * Pairs an id with a config string; equals and hashCode both use the two fields, and clone
 * produces a new bean holding the same values.
 */
package com.solberix.burger.api.bean.configuration.migration.report;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * The bundle settings of a migrated report.
 */
public class ReportBundleConfigBean implements Bean {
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
        if (!(o instanceof ReportBundleConfigBean)) {
            return false;
        }
        ReportBundleConfigBean that = (ReportBundleConfigBean) o;
        return AssistUtils.equals(id, that.id)
                && AssistUtils.equals(config, that.config);
    }

    @Override
    public int hashCode() {
        // Matches the fields that equals uses.
        return AssistUtils.hashCode(id, config);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ReportBundleConfigBean clone() {
        // Does not call super.clone; the constructor plus two field copies make the result, and
        // the strings need no deeper copy because they are immutable.
        ReportBundleConfigBean clone = new ReportBundleConfigBean();
        clone.id = id;
        clone.config = config;
        return clone;
    }
}
