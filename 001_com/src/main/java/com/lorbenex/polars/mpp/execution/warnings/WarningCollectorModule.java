/*
 * Guice module that registers WarningCollectorConfig with airlift's config binder, so the config
 * is built from server properties and can be injected.
 */
package com.lorbenex.polars.mpp.execution.warnings;

import com.google.inject.Binder;
import com.google.inject.Module;

import static com.facebook.airlift.configuration.ConfigBinder.configBinder;

/**
 * Binds the warning collection configuration.
 */
public class WarningCollectorModule implements Module {
    @Override
    public void configure(Binder binder) {
        configBinder(binder).bindConfig(WarningCollectorConfig.class);
    }
}
