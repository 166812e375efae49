package com.fr.dp.integration.core.step.builder;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.integration.core.step.Step;
import com.fr.dp.util.Configuration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the step graph of a job content: one step per "step" entry, keyed by step id, and the
 * parents taken from the "line" entries. Subclasses choose the step kind for each plugin type.
 */
public abstract class StepBuilder<T extends Step> {

    /**
     * Takes either a whole job configuration (its job.content[0] is used) or a content itself.
     */
    public Map<String, T> buildSteps(Configuration configuration) {
        Configuration content = configuration.get("job.content[0]") == null
                ? configuration : configuration.getConfiguration("job.content[0]");
        String computeType = content.getString("computeType");
        String distributeStepId = content.getString("distribute.stepId");
        Map<String, Object> distributeItems = content.getMap("distribute.distributeItems");

        Map<String, T> steps = new LinkedHashMap<>();
        List<Configuration> stepConfigurations = content.getListConfiguration("step");
        if (stepConfigurations != null) {
            for (Configuration stepConfiguration : stepConfigurations) {
                // every step computes the way the whole content does, unless it says otherwise
                if (computeType != null && stepConfiguration.get("computeType") == null) {
                    stepConfiguration.set("computeType", computeType);
                }
                if (distributeStepId != null && distributeItems != null
                        && distributeStepId.equals(stepConfiguration.getString("stepId"))) {
                    stepConfiguration.set("distributeItems", distributeItems);
                }
                T step = buildStep(stepConfiguration);
                steps.put(step.getStepId(), step);
            }
        }
        List<Configuration> lines = content.getListConfiguration("line");
        if (lines != null) {
            for (Configuration line : lines) {
                T from = steps.get(line.getString("from"));
                T to = steps.get(line.getString("to"));
                // a line to a step outside this content is left out
                if (from != null && to != null) {
                    to.addParent(from);
                }
            }
        }
        return steps;
    }

    protected T buildStep(Configuration configuration) {
        PluginType pluginType = PluginType.fromType(configuration.getString("type"));
        switch (pluginType) {
            case READER:
                return buildReader(configuration);
            case WRITER:
                return buildWriter(configuration);
            case TRANSFORMER:
                return buildTransform(configuration);
            case PYTHON:
                return buildPython(configuration);
            default:
                throw new IllegalArgumentException("Unsupported step type: " + pluginType.type());
        }
    }

    protected abstract T buildReader(Configuration configuration);

    protected abstract T buildTransform(Configuration configuration);

    protected abstract T buildWriter(Configuration configuration);

    protected abstract T buildPython(Configuration configuration);
}
