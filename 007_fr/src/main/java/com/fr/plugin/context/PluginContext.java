/*
 * Describes one installed plugin as the platform sees it: its identity, what it injects and in
 * which module, whether it runs or has failed, and the class loader its classes come from.
 */
package com.fr.plugin.context;

import com.fr.plugin.error.PluginBaseErrorCode;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.view.PluginView;

/**
 * 一个已安装插件的上下文
 */
public interface PluginContext extends PluginView {

    PluginMarker getMarker();

    PluginRuntime getRuntime();

    /**
     * Whether the plugin injects anything under the tag.
     */
    boolean contain(String tagName);

    boolean contain(PluginModule module, String tagName);

    boolean isRunning();

    boolean isError();

    PluginBaseErrorCode getErrorCode();

    ClassLoader getClassLoader();

    Class<?> classForName(String className) throws ClassNotFoundException;
}
