package com.fr.dp.recyclebin.service;

import com.fr.config.InMemoryPlatformDB;
import com.fr.dp.recyclebin.conf.RecycleBinCapacityConfig;
import com.fr.stable.db.DBContext;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Recycle bin: on a fresh install nothing is stored yet, and the capacities read are the
 * defaults of every module.
 */
class DefaultRecycleBinConfServiceTest {

    @Test
    void freshInstallReadsTheDefaultCapacities() throws Exception {
        DBContext db = InMemoryPlatformDB.start();
        RecycleBinCapacityConfig.INSTANCE = null;
        try {
            Map<String, Integer> capacity = new DefaultRecycleBinConfService().getCapacity();

            assertEquals(Map.of("dataDev", 500, "serviceApi", 200, "serviceApp", 200, "pipeline", 50), capacity);
        } finally {
            RecycleBinCapacityConfig.INSTANCE = null;
            InMemoryPlatformDB.stop(db);
        }
    }
}
