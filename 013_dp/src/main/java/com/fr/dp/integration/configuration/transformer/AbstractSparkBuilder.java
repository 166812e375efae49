/*
 * Base for builders that assemble one Spark transformer step as a Configuration. newTransformer
 * starts a fresh object stamped with stepId, name and type, subclass setters add entries to it,
 * and build hands back that same object.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.util.Configuration;

public abstract class AbstractSparkBuilder implements TransformerBuilder {

    private final static String STEP_TYPE = PluginType.TRANSFORMER.type();
    private final static String STEP_NAME = "spark";

    /**
     * Stays null until newTransformer runs, so a setter called earlier throws NullPointerException
     * and build returns null.
     */
    protected Configuration configuration;

    public AbstractSparkBuilder newTransformer(String stepId) {
        // Each call replaces the previous object, so earlier build results are not changed by
        // later steps.
        configuration = Configuration.newDefault();

        configuration.set("stepId", stepId);
        configuration.set("name", STEP_NAME);
        configuration.set("type", STEP_TYPE);
        return this;
    }

    @Override
    public Configuration build() {

        return configuration;
    }

    public String getStepType() {
        return STEP_TYPE;
    }
}
