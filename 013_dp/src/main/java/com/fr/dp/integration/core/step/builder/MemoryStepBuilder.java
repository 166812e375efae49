package com.fr.dp.integration.core.step.builder;

import com.fr.dp.integration.core.step.memory.MemoryStep;
import com.fr.dp.integration.core.util.MemoryUtils;
import com.fr.dp.util.Configuration;

import java.util.Map;

/**
 * Builds steps that estimate the memory of a job content, sized from the core configuration of
 * the content's work and component.
 */
public class MemoryStepBuilder extends StepBuilder<MemoryStep> {

    private long channelMemory;

    @Override
    public Map<String, MemoryStep> buildSteps(Configuration configuration) {
        Configuration content = configuration.get("job.content[0]") == null
                ? configuration : configuration.getConfiguration("job.content[0]");
        // one link costs what a plain sync does
        channelMemory = MemoryUtils.getSyncMemory(content.getString("workId"), content.getString("componentId"));
        return super.buildSteps(content);
    }

    @Override
    protected MemoryStep buildReader(Configuration configuration) {
        return new MemoryStep(configuration, channelMemory);
    }

    @Override
    protected MemoryStep buildTransform(Configuration configuration) {
        return new MemoryStep(configuration, channelMemory);
    }

    @Override
    protected MemoryStep buildWriter(Configuration configuration) {
        return new MemoryStep(configuration, channelMemory);
    }

    @Override
    protected MemoryStep buildPython(Configuration configuration) {
        return new MemoryStep(configuration, channelMemory);
    }
}
