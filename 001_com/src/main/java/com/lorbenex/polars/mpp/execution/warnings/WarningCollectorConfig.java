/*
 * Configuration bean for the per-query warning limit, filled by airlift from the property named on
 * the setter; the getter carries the validation.
 */
package com.lorbenex.polars.mpp.execution.warnings;

import com.facebook.airlift.configuration.Config;

import javax.validation.constraints.Min;

/**
 * How many warnings a query keeps: "warning-collector.max-warnings", 1000 by default.
 */
public class WarningCollectorConfig {
    private int maxWarnings = 1000;

    /**
     * Rejects negative values when airlift validates the config; zero passes.
     */
    @Min(0)
    public int getMaxWarnings() {
        return maxWarnings;
    }

    @Config("warning-collector.max-warnings")
    public WarningCollectorConfig setMaxWarnings(int maxWarnings) {
        this.maxWarnings = maxWarnings;
        return this;
    }
}
