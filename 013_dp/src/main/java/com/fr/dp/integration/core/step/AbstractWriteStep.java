/*
 * Writer step in the step graph: it pulls data from each parent through the parent's writer
 * overload of sendDataToChild. Any attempt to send its own data to a child, whatever the child's
 * kind, fails with an IllegalStateException naming both steps.
 */
package com.fr.dp.integration.core.step;

import com.fr.dp.util.Configuration;

/**
 * A target step: it receives data from its parents and has no children.
 */
public abstract class AbstractWriteStep extends AbstractStep {

    public AbstractWriteStep(Configuration configuration) {
        super(configuration);
    }

    @Override
    protected void receiveFrom(Step parent) {
        parent.sendDataToChild(this);
    }

    @Override
    public void sendDataToChild(AbstractTransformStep child) {
        throw noChild(child);
    }

    @Override
    public void sendDataToChild(AbstractWriteStep child) {
        throw noChild(child);
    }

    @Override
    public void sendDataToChild(AbstractPythonStep child) {
        throw noChild(child);
    }

    /**
     * Returns the exception instead of throwing it, so each overload can write throw
     * noChild(child) and the compiler sees that the method ends there.
     */
    private IllegalStateException noChild(Step child) {
        return new IllegalStateException("Writer step " + getStepId() + " can not have child step " + child.getStepId());
    }
}
