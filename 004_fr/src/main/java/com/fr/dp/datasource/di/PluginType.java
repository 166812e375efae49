package com.fr.dp.datasource.di;

/**
 * Kinds of step plugins. type() is the key of the plugin class in the datasource property files,
 * the "type" of a step config and the suffix of a step name (e.g. "mysql_reader").
 */
public enum PluginType {

    READER("reader"),

    WRITER("writer"),

    TRANSFORMER("transformer"),

    HANDLER("handler"),

    PYTHON("python"),

    REALTIME_READER("realtime_reader"),

    REALTIME_WRITER("realtime_writer"),

    REALTIME_CONSUMER("realtime_consumer");

    private final String type;

    PluginType(String type) {
        this.type = type;
    }

    public String type() {
        return type;
    }

    /**
     * The plugin type whose type() equals the text, ignoring case.
     */
    public static PluginType fromType(String type) {
        for (PluginType pluginType : values()) {
            if (pluginType.type.equalsIgnoreCase(type)) {
                return pluginType;
            }
        }
        throw new IllegalArgumentException("Unknown plugin type: " + type);
    }
}
