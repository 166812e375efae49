/*
 * Creates the runner for one plugin: it loads the task plugin by type and name, attaches the log
 * listener to it, then wraps it in the runner class that matches the type.
 */
package com.fr.dp.integration.core.util;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.AbstractTaskPlugin;
import com.fr.dp.integration.core.taskgroup.runner.AbstractRunner;
import com.fr.dp.integration.core.taskgroup.runner.PythonTransformRunner;
import com.fr.dp.integration.core.taskgroup.runner.ReaderRunner;
import com.fr.dp.integration.core.taskgroup.runner.TransformRunner;
import com.fr.dp.integration.core.taskgroup.runner.WriterRunner;
import com.fr.dp.integration.core.util.container.PluginLoadUtil;
import com.fr.dp.monitor.LogChangeListener;

/**
 * runner加载工具类
 *
 */
public class CronRunnerLoadUtil {
    public static AbstractRunner loadPluginRunner(PluginType type, String name, LogChangeListener logChangeListener) {
        AbstractTaskPlugin taskPlugin = PluginLoadUtil.loadTaskPlugin(type, name);
        // The same listener is passed to both the plugin and the runner.
        taskPlugin.setLogChangeListener(logChangeListener);
        switch (type) {
            case READER:
                return new ReaderRunner(taskPlugin, logChangeListener);
            case WRITER:
                return new WriterRunner(taskPlugin, logChangeListener);
            case TRANSFORMER:
                return new TransformRunner(taskPlugin, logChangeListener);
            case PYTHON:
                return new PythonTransformRunner(taskPlugin, logChangeListener);
            // Any type outside the four handled cases raises a runtime error; the message includes
            // the plugin name, not the type.
            default:
                throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR, String.format("Plugin's type[%s] must be [reader]or[writer].", name));
        }
    }
}
