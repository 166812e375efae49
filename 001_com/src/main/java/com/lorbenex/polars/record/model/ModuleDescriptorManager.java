/*
 * Holds a concurrent map of module descriptors keyed by string, created empty in the constructor.
 */
package com.lorbenex.polars.record.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModuleDescriptorManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModuleDescriptorManager.class);

    private final Map<String, ModuleDescriptor> modules;
    public ModuleDescriptorManager(){
        this.modules = new ConcurrentHashMap<>();
    }

}
