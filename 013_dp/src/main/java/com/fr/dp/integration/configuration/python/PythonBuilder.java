/*
 * Fluent builder for a python step configuration. builder must be called first, because code and
 * columns write into the configuration it creates.
 */
package com.fr.dp.integration.configuration.python;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.Configuration;

import java.util.List;

public class PythonBuilder {
    private static final String STEP_TYPE = PluginType.PYTHON.type();
    private static final String STEP_NAME = "python";

    protected Configuration configuration;

    public String getStepType() {
        return STEP_TYPE;
    }

    /**
     * Each call replaces the previous configuration. Calling code or columns before this throws
     * NullPointerException.
     */
    public PythonBuilder builder(String stepId) {
        configuration = Configuration.newDefault();
        configuration.set("stepId", stepId);
        configuration.set("name", STEP_NAME);
        configuration.set("type", STEP_TYPE);
        return this;
    }

    public PythonBuilder code(String code) {
        this.configuration.set("parameter.code", code);
        return this;
    }

    public PythonBuilder columns(List<DialectMetaColumn> columns) {
        this.configuration.set("parameter.metaColumns", columns);
        return this;
    }

    /**
     * Returns the same instance it holds, so later setter calls still change it.
     */
    public Configuration build() {
        return configuration;
    }
}
