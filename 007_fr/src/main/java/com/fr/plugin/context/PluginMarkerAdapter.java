/*
 * Adds a display name to a plugin marker. The name is not used by the inherited equals or
 * hashCode, so two adapters that differ only in name are equal and hash alike.
 */
package com.fr.plugin.context;

/**
 * 带插件名的插件标记
 */
public class PluginMarkerAdapter extends PluginMarker {

    private static final long serialVersionUID = 4461307512874213520L;

    private final String pluginName;

    private PluginMarkerAdapter(String pluginID, String version, String pluginName) {
        super(pluginID, version);
        this.pluginName = pluginName;
    }

    public static PluginMarkerAdapter create(String pluginID, String version, String pluginName) {
        return new PluginMarkerAdapter(pluginID, version, pluginName);
    }

    public String getPluginName() {
        return pluginName;
    }
}
