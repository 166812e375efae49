package com.fr.dp.integration.core.step;

import com.fr.dp.util.Configuration;

/**
 * A step that runs a Python script over the data of its parents.
 */
public abstract class AbstractPythonStep extends AbstractStep {

    public AbstractPythonStep(Configuration configuration) {
        super(configuration);
    }

    @Override
    protected void receiveFrom(Step parent) {
        parent.sendDataToChild(this);
    }
}
