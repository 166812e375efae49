package com.solberix.burger.impl.service.table;

import com.solberix.common.api.table.TableBeanSaveProvider;
import com.solberix.exception.UnsupportedEngineException;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The providers that save table beans in the extract (spider) engine, one per table type code.
 */
public class SpiderTableBeanSaveProviderFactory {
    private static final SpiderTableBeanSaveProviderFactory INSTANCE = new SpiderTableBeanSaveProviderFactory();

    private final Map<Integer, TableBeanSaveProvider> providers = new ConcurrentHashMap<>();

    private SpiderTableBeanSaveProviderFactory() {
    }

    public static SpiderTableBeanSaveProviderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A provider of a type already registered replaces the earlier one.
     */
    public SpiderTableBeanSaveProviderFactory register(TableBeanSaveProvider provider) {
        if (providers.put(provider.getType(), provider) != null) {
            FineLoggerFactory.getLogger().warn("register spider TableBeanSaveProvider {} with same type!", provider.getType());
        }
        return this;
    }

    /**
     * @throws UnsupportedEngineException when no provider has the type
     */
    public TableBeanSaveProvider getProvider(int type) {
        TableBeanSaveProvider provider = providers.get(type);
        if (provider == null) {
            throw new UnsupportedEngineException("spider table save provider not exist: " + type);
        }
        return provider;
    }
}
