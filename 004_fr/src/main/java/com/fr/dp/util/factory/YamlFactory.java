package com.fr.dp.util.factory;

import com.fr.third.org.yaml.snakeyaml.DumperOptions;
import com.fr.third.org.yaml.snakeyaml.Yaml;

/**
 * Builds the Yaml instances used to write persisted files. Yaml is not thread-safe, so each
 * call returns a new instance.
 */
public final class YamlFactory {

    private YamlFactory() {
    }

    /**
     * Block style output that keeps non-ASCII text (e.g. Chinese names) as it is.
     */
    public static Yaml createDefaultYaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setAllowUnicode(true);
        return new Yaml(options);
    }
}
