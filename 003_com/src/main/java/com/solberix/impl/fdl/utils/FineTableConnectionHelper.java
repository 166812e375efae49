/*
 * Reads the schema of a named connection through its connection adapter, using a lazily created
 * singleton; FDLTableUtils.isMatchSchema compares table schemas against this value.
 */
package com.solberix.impl.fdl.utils;

import com.solberix.connection.ConnectionAdapterFactory;
import com.solberix.utils.TaskExceptionHandler;

public class FineTableConnectionHelper {

    private static volatile FineTableConnectionHelper INSTANCE;

    private FineTableConnectionHelper() {
    }

    public static FineTableConnectionHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (FineTableConnectionHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FineTableConnectionHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The adapter lookup runs inside TaskExceptionHandler.log().run, and its result is returned
     * unchanged.
     */
    public String getSchema(String dbName) {
        return TaskExceptionHandler.log().run(() -> ConnectionAdapterFactory.getAdapter(dbName).getSchema());
    }
}
