package com.fr.dp.catalog.config;

import com.fr.config.InMemoryPlatformDB;
import com.fr.config.utils.ConfigReadUtils;
import com.fr.stable.db.DBContext;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Organising the dev catalog: the first catalog create after a start reads the version limit
 * through the configuration proxy; on a fresh store it answers the default and stores it.
 */
class FDLVersionLimitConfigTest {

    @Test
    void firstReadOnAFreshStoreStoresTheDefault() throws Exception {
        DBContext db = InMemoryPlatformDB.start();
        try {
            FDLVersionLimitConfig config = FDLVersionLimitConfig.getInstance();

            assertEquals(15, config.getVersionLimit());
            assertTrue(ConfigReadUtils.containsKey(config.getNameSpace(), "limit"));
        } finally {
            InMemoryPlatformDB.stop(db);
        }
    }
}
