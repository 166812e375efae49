package com.fr.dp.integration.core.step;

import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the step configuration and its parents. The step id is the configuration's "stepId".
 */
public abstract class AbstractStep implements Step {

    private final Configuration configuration;

    private final List<Step> parents = new ArrayList<>();

    public AbstractStep(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    public String getStepId() {
        return configuration.getString("stepId");
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public List<Step> getParents() {
        return parents;
    }

    @Override
    public void addParent(Step parent) {
        parents.add(parent);
    }

    @Override
    public List<PretreatmentReaderStep> getReaderParents() {
        List<PretreatmentReaderStep> readers = new ArrayList<>();
        for (Step parent : parents) {
            for (PretreatmentReaderStep reader : parent.getReaderParents()) {
                if (!readers.contains(reader)) {
                    readers.add(reader);
                }
            }
        }
        return readers;
    }

    /**
     * Every parent sends its data to this step, in the order the parents were added.
     */
    @Override
    public void getDataFromParents() {
        for (Step parent : parents) {
            receiveFrom(parent);
        }
    }

    /**
     * Only steps run as tasks have a collector; they override this.
     */
    @Override
    public TaskPluginCollector getTaskPluginCollector() {
        return null;
    }

    /**
     * Calls the parent's sendDataToChild overload that matches this step's kind.
     */
    protected abstract void receiveFrom(Step parent);
}
