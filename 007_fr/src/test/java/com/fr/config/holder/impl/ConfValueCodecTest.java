/*
 * Saves a Parameter holding the integer 5 through one configuration holder, then reads it through
 * a second holder built the same way. The test checks that the value comes back equal to the
 * number 5. Both holders work on an in-memory platform database that is started first and stopped
 * last.
 */
package com.fr.config.holder.impl;

import com.fr.base.Parameter;
import com.fr.config.InMemoryPlatformDB;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.stable.db.DBContext;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ConfValueCodecTest {

    @Test
    void aNumberInAnObjectFieldIsReadBackAsANumber() throws Exception {
        DBContext db = InMemoryPlatformDB.start();
        try {
            // The writing holder and the reading holder are separate objects, so the read has to
            // go through storage and cannot return a held field.
            stored().set(new Parameter("limit", 5));

            assertEquals(5, stored().get().getValue());
        } finally {
            // Stopping in finally shuts the in-memory database even when the assertion throws, so
            // a later test does not find it still running.
            InMemoryPlatformDB.stop(db);
        }
    }

    /**
     * Each call builds a new holder. The fixed property name and namespace are what tie the holder
     * that writes to the holder that reads.
     */
    private static Conf<Parameter> stored() {
        Conf<Parameter> conf = Holders.obj(null, Parameter.class);
        conf.setProperty("parameter");
        conf.setNameSpace("ConfValueCodecTest");
        return conf;
    }
}
