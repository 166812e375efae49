/*
 * Starts an in-memory platform database with no tables passed in, reads the MQ bean from a new
 * service and checks that nothing is configured; the database is stopped in finally even if an
 * assertion fails.
 */
package com.fr.dp.service;

import com.fr.config.InMemoryPlatformDB;
import com.fr.dp.mq.bean.MQConfigBean;
import com.fr.stable.db.DBContext;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Pipeline MQ settings: on a fresh install mq/get answers the unset settings.
 */
class PipelineMQConfigServiceImplTest {

    @Test
    void freshInstallAnswersUnsetSettings() throws Exception {
        DBContext db = InMemoryPlatformDB.start();
        try {
            MQConfigBean bean = new PipelineMQConfigServiceImpl().getMQBean(false);

            // With nothing stored, the config is null and the test flag is false.
            assertNull(bean.getConfig());
            assertFalse(bean.isTestSuccess());
        } finally {
            InMemoryPlatformDB.stop(db);
        }
    }
}
