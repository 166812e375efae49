package com.solberix.direct.burger.impl.service.table;

import com.solberix.common.api.table.TableBeanSaveProvider;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The providers that save table beans in the direct (live database) engine, one per table type code.
 */
public class DirectTableBeanSaveProviderFactory {
    private static final DirectTableBeanSaveProviderFactory INSTANCE = new DirectTableBeanSaveProviderFactory();

    private final Map<Integer, TableBeanSaveProvider> providers = new ConcurrentHashMap<>();

    private DirectTableBeanSaveProviderFactory() {
    }

    public static DirectTableBeanSaveProviderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A provider of a type already registered replaces the earlier one.
     */
    public DirectTableBeanSaveProviderFactory register(TableBeanSaveProvider provider) {
        if (providers.put(provider.getType(), provider) != null) {
            FineLoggerFactory.getLogger().warn("register direct TableBeanSaveProvider {} with same type!", provider.getType());
        }
        return this;
    }
}
