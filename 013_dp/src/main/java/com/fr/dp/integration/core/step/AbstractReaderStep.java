package com.fr.dp.integration.core.step;

import com.fr.dp.util.Configuration;

/**
 * A source step: it has no parents and only sends data to its children.
 */
public abstract class AbstractReaderStep extends AbstractStep {

    public AbstractReaderStep(Configuration configuration) {
        super(configuration);
    }

    @Override
    protected void receiveFrom(Step parent) {
        throw new IllegalStateException("Reader step " + getStepId() + " can not have parent step " + parent.getStepId());
    }
}
