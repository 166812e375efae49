/*
 * Builds the configuration of one line, an edge between two steps, as an object holding the from
 * and to step ids.
 */
package com.fr.dp.integration.configuration.line;

import com.fr.dp.util.Configuration;

/**
 * 线工厂
 */

public class DefaultLineBuilder implements LineBuilder {
    private final String from;
    private final String to;

    /**
     * 线构造器
     *
     * @param from 起始点id
     * @param to   目的点id
     */
    public DefaultLineBuilder(String from, String to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public Configuration build() {
        // Each call returns a new Configuration, so one builder can be built repeatedly.
        Configuration configuration = Configuration.newDefault();
        configuration.set("from", from);
        configuration.set("to", to);
        return configuration;
    }
}
