/*
 * Identifies a plugin by an ID and a version, either of which may be null, with value equality
 * over the pair so markers can act as map keys or set members. The constructor is protected so
 * subclasses can add fields.
 */
package com.fr.plugin.context;

import com.fr.general.ComparatorUtils;

import java.io.Serializable;

/**
 * 插件标记：插件ID加版本
 */
public class PluginMarker implements Serializable {

    private static final long serialVersionUID = -3275906263618436237L;

    private final String pluginID;
    private final String version;

    protected PluginMarker(String pluginID, String version) {
        this.pluginID = pluginID;
        this.version = version;
    }

    public static PluginMarker create(String pluginID, String version) {
        return new PluginMarker(pluginID, version);
    }

    public String getPluginID() {
        return pluginID;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PluginMarker)) {
            return false;
        }
        PluginMarker other = (PluginMarker) o;
        // Both fields are compared, so the same ID with another version is a different marker; a
        // subclass such as PluginMarkerAdapter equals a plain marker with the same pair, because
        // extra fields are not compared.
        return ComparatorUtils.equals(pluginID, other.pluginID) && ComparatorUtils.equals(version, other.version);
    }

    @Override
    public int hashCode() {
        // A null field counts as 0; an ID of null with version "1" hashes to "1".hashCode().
        return (pluginID == null ? 0 : pluginID.hashCode()) * 31 + (version == null ? 0 : version.hashCode());
    }

    @Override
    public String toString() {
        // Prints "ID:version", with "null" in place of a missing part.
        return pluginID + ":" + version;
    }
}
