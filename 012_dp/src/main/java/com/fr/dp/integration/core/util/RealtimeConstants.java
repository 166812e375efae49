/*
 * Shared string column values "true" and "false" for marking a row as logically deleted or not.
 */
package com.fr.dp.integration.core.util;

import com.fr.dp.datasource.record.StringColumn;

public class RealtimeConstants {

    public final static StringColumn LOGICAL_DELETED = new StringColumn("true");
    public final static StringColumn LOGICAL_NOT_DELETE = new StringColumn("false");


}
