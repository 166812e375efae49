package com.fr.stable.fun;

import java.io.IOException;

/**
 * Where the settings of the platform database (db.properties) are kept.
 */
public interface DBPropertiesProvider {

    /**
     * The stored content, null or empty when there is none.
     */
    byte[] get() throws IOException;

    void save(byte[] content) throws IOException;
}
