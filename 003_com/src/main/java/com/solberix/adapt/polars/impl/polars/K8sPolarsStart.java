/*
 * Returns a new Properties holding the default engine properties after PolarsStartUtils.preStart
 * has run over them. Each entry is cast to String while copying, so a non-String key or value
 * fails with ClassCastException.
 */
package com.solberix.adapt.polars.impl.polars;

import com.solberix.adapt.utils.PolarsConfigGenerator;

import java.util.Properties;

public class K8sPolarsStart {
    public static Properties getConfig() {
        Properties config = new Properties();
        Properties baseProperties = PolarsConfigGenerator.getFromDefaultProperties();
        PolarsStartUtils.preStart(baseProperties);
        baseProperties.forEach((k, v) -> {
            config.setProperty((String) k, (String) v);
        });
        return config;
    }
}
