/*
 * Base for non-relational connection configurations; subclasses name their type through getDPType,
 * and getDriver reports no driver.
 */
package com.fr.dp.datasource.connection;

import com.fr.data.impl.AbstractDatabaseConnection;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.exception.FineDPException;

import java.util.Collections;
import java.util.List;

public abstract class DPNRdbmsConnectionConf extends AbstractDatabaseConnection {

    public abstract String getDPType();

    /**
     * Lists no schemas: it only runs testConnection, turning any failure into
     * TEST_CONNECTION_ERROR, and returns an empty list on success.
     */
    public List<String> getSchemas() {
        try {
            testConnection();
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.TEST_CONNECTION_ERROR, e);
        }
        return Collections.emptyList();
    }

    public String getDriver() {
        return null;
    }
}
