package com.fr.dp.integration.core.step;

import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;

import java.util.List;

/**
 * A node of the step graph. A child pulls from its parents through getDataFromParents; each
 * parent then hands its data on through the sendDataToChild overload for the child's kind.
 */
public interface Step {

    String getStepId();

    Configuration getConfiguration();

    List<Step> getParents();

    void addParent(Step parent);

    /**
     * The reader steps this step's data comes from, directly or through other steps, each once.
     * A reader step gives itself.
     */
    List<PretreatmentReaderStep> getReaderParents();

    void getDataFromParents();

    void sendDataToChild(AbstractTransformStep child);

    void sendDataToChild(AbstractWriteStep child);

    void sendDataToChild(AbstractPythonStep child);

    TaskPluginCollector getTaskPluginCollector();
}
