/*
 * Adds no behaviour of its own: all constructor arguments go to AbstractTaskPluginCollector, with
 * commuId as the step collector id, and that class does all counting.
 */
package com.fr.dp.integration.core.statistics.plugin;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.util.Configuration;

public class HttpPluginCollector extends AbstractTaskPluginCollector {

    public HttpPluginCollector(String stepId, String commuId, Configuration configuration, Communication Communication, PluginType pluginType) {
        super(stepId, commuId, configuration, Communication, pluginType);
    }
}
