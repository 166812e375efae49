/*
 * Keeps one ScrewStatus per step identity in a LimitMetaPool of the given capacity, backed by the
 * ArmStore for persisting, loading and deleting. ensure() creates the status on first use and
 * reads go through the pool. persist() hands the current status back through the pool's fresh().
 */
package com.lorbenex.polars.arm.screw;

import com.lorbenex.polars.arm.ArmStore;
import com.lorbenex.polars.tools.store.LimitMetaPool;
import com.lorbenex.polars.tools.store.Store;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScrewStatusManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScrewStatusManager.class);

    private final LimitMetaPool<ScrewIdentity, ScrewStatus> screwStatusPool;
    private final ArmStore store;

    public ScrewStatusManager(ArmStore armStore, int capacity) {
        store = armStore;
        screwStatusPool = new LimitMetaPool<>(new Store<ScrewIdentity, ScrewStatus>() {
            @Override
            public void persist(ScrewIdentity key, ScrewStatus screwStatus) {
                // The key is not passed on: the store receives the status, which carries its own
                // identity.
                store.persist(screwStatus);
            }

            @Override
            public Optional<ScrewStatus> load(ScrewIdentity key) {
                return store.read(key);
            }

            @Override
            public void delete(ScrewIdentity key) {
                store.delete(key);
            }
        }, capacity);
    }

    public Optional<ScrewStatus> getScrewStatus(ScrewIdentity identity) {
        return screwStatusPool.get(identity);
    }

    public Optional<ScrewStatusReader> getScrewStatusReader(ScrewIdentity identity) {
        Optional<ScrewStatus> screwStatus = screwStatusPool.get(identity);
        return screwStatus.map(ScrewStatusReader::new);
    }

    /**
     * Synchronized, so two ensure() calls for the same new identity share one instance instead of
     * each putting its own. Lookups outside this method take no lock.
     */
    public synchronized ScrewStatus ensure(ScrewIdentity identity) {
        Optional<ScrewStatus> screwStatus = getScrewStatus(identity);
        if (!screwStatus.isPresent()) {
            ScrewStatus value = new ScrewStatus(identity);
            screwStatusPool.put(identity, value);
            return value;
        }
        return screwStatus.get();
    }

    public void delete(ScrewIdentity identity) {
        screwStatusPool.delete(identity);
    }

    public void delete(ScrewLink link){
        link.getLink().forEach(screwUnit -> {
            ScrewIdentity identity = screwUnit.entity.getIdentity();
            try {
                screwStatusPool.delete(identity);
            } catch (Exception e) {
                LOGGER.warn("Delete the screw:[{}] status failed", identity);
            }
        });
    }

    public void persist(ScrewIdentity identity) {
        // Does nothing when the pool has no status for the identity.
        Optional<ScrewStatus> screwStatus = getScrewStatus(identity);
        screwStatus.ifPresent(status -> {
            ScrewStatus status1 = screwStatusPool.fresh(identity, status);
        });
    }
}
