/*
 * Hands out values shared through a FineCollections map named after this class, so callers using
 * the same client see one value per supplier name. getSyncValue returns the stored value when
 * present; otherwise it asks the map to compute it from the supplier and then reads it back.
 */
package com.fr.security.encryption;

import com.fr.collections.FineCollections;
import com.fr.collections.api.FineMap;

public class SyncDataFactoryImpl implements SyncDataFactory {
    private final FineMap<String, Object> map;

    public static SyncDataFactoryImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SyncDataFactoryImpl() {
        map = FineCollections.getInstance().getClient().getMap(SyncDataFactoryImpl.class.getName());
    }

    @Override
    public <T> T getSyncValue(SyncDataSupplier syncDataSupplier) {
        if (map.containsKey(syncDataSupplier.name())) {
            return (T) map.get(syncDataSupplier.name());
        }
        // computeIfAbsent keeps any value stored by another caller after the containsKey check, so
        // the supplier's result is stored only when no value exists yet.
        map.computeIfAbsent(syncDataSupplier.name(), name -> syncDataSupplier.get());
        return (T) map.get(syncDataSupplier.name());
    }

    private static final class InstanceHolder {

        private static final SyncDataFactoryImpl INSTANCE = new SyncDataFactoryImpl();

    }
}
