/*
 * Builder for flow configurations under the fixed id 9999, whose build output holds only the
 * collected lines, steps, distributes and compute type.
 */
package com.fr.dp.node.infrastructure.conf;

import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

/**
 * 简单配置的conf builder，固定使用9999作为id.
 */
public class SimpleConfigurationBuilder extends ConfigurationBuilder<SimpleConfigurationBuilder> {

    public SimpleConfigurationBuilder() {
        super(String.valueOf(9999));
    }

    /**
     * A fresh Configuration gets the keys line, step, distribute and computeType; computeType
     * falls back to SPARK when it is empty or was never set.
     */
    @Override
    public Configuration build() {
        Configuration configuration = Configuration.newDefault();
        configuration.set("line", this.lines);
        configuration.set("step", this.steps);
        configuration.set("distribute", this.distributes);
        configuration.set("computeType", StringUtils.isEmpty(computeType) ? "SPARK" : computeType);
        return configuration;
    }
}
