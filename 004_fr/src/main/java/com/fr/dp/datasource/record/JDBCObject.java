package com.fr.dp.datasource.record;

/**
 * Wraps a driver-level value that ObjectColumn returns through getObject.
 */
public interface JDBCObject {

    Object getObject();

}
