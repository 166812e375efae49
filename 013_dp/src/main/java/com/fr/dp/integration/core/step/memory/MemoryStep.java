package com.fr.dp.integration.core.step.memory;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.integration.core.step.AbstractPythonStep;
import com.fr.dp.integration.core.step.AbstractStep;
import com.fr.dp.integration.core.step.AbstractTransformStep;
import com.fr.dp.integration.core.step.AbstractWriteStep;
import com.fr.dp.integration.core.step.Step;
import com.fr.dp.util.Configuration;

/**
 * A step that only estimates the memory its run takes: every parent that hands it records through
 * a channel costs the channel buffers plus one batch. Parent frames read by a transform cost
 * nothing here.
 */
public class MemoryStep extends AbstractStep {

    private final PluginType pluginType;

    private final long channelMemory;

    /**
     * @param channelMemory what one record-carrying link between two steps takes, in bytes
     */
    public MemoryStep(Configuration configuration, long channelMemory) {
        super(configuration);
        this.pluginType = PluginType.fromType(configuration.getString("type"));
        this.channelMemory = channelMemory;
    }

    public PluginType getPluginType() {
        return pluginType;
    }

    public long getMemorySize() {
        long size = 0;
        for (Step parent : getParents()) {
            boolean frameLink = pluginType == PluginType.TRANSFORMER
                    && parent instanceof MemoryStep
                    && ((MemoryStep) parent).getPluginType() == PluginType.TRANSFORMER;
            if (!frameLink) {
                size += channelMemory;
            }
        }
        return size;
    }

    @Override
    protected void receiveFrom(Step parent) {
        // nothing flows between estimating steps
    }

    @Override
    public void sendDataToChild(AbstractTransformStep child) {
    }

    @Override
    public void sendDataToChild(AbstractWriteStep child) {
    }

    @Override
    public void sendDataToChild(AbstractPythonStep child) {
    }
}
