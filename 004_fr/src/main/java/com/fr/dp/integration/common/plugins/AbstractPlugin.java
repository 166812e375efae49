package com.fr.dp.integration.common.plugins;

import com.fr.dp.integration.common.base.BaseObject;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.util.Configuration;

/**
 * Base of the job and task plugins (readers, writers, transformers). The framework gives a plugin
 * its own plugin configuration (name, class) and the configuration of its job or task, then calls
 * init, prepare, the work itself, post and destroy.
 */
public abstract class AbstractPlugin extends BaseObject {

    private Configuration pluginJobConf;

    private Configuration pluginConf;

    private LogChangeListener logChangeListener;

    public Configuration getPluginJobConf() {
        return pluginJobConf;
    }

    public void setPluginJobConf(Configuration pluginJobConf) {
        this.pluginJobConf = pluginJobConf;
    }

    public Configuration getPluginConf() {
        return pluginConf;
    }

    public void setPluginConf(Configuration pluginConf) {
        this.pluginConf = pluginConf;
    }

    /**
     * The "name" of the plugin configuration.
     */
    public String getPluginName() {
        return pluginConf == null ? null : pluginConf.getString("name");
    }

    public LogChangeListener getLogChangeListener() {
        return logChangeListener;
    }

    public void setLogChangeListener(LogChangeListener logChangeListener) {
        this.logChangeListener = logChangeListener;
    }

    /**
     * Checks the configuration before anything runs.
     */
    public void preCheck() {
    }

    public void init() {
    }

    /**
     * Runs before the work, e.g. to empty a target table.
     */
    public void prepare() {
    }

    /**
     * Runs after the work succeeded.
     */
    public void post() {
    }

    public void destroy() {
    }
}
