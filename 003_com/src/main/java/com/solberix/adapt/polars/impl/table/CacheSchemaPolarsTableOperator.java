/*
 * Reports whether a cache-schema table is ready for use by reading its newest detail version in a
 * short transaction on the table space. A table whose latest operation is creation, unknown or a
 * data-meta alter is treated as not ready, and any failure also yields false.
 */
package com.solberix.adapt.polars.impl.table;

import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.TableInfo;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.fr.log.FineLoggerFactory;

public class CacheSchemaPolarsTableOperator extends AbstractPolarsTableOperator {

    public CacheSchemaPolarsTableOperator(String tableSpace, String schemaSpace) {
        super(tableSpace, schemaSpace);
    }

    @Override
    public boolean isTableAvailable(String tableName) {
        TransactionBI begin = null;
        // Any Throwable, including a missing table, yields false with only a debug log. The
        // transaction is committed in finally whenever begin succeeded, even after a failure.
        try {
            begin = PolarsSpace.create().begin(tableSpace);
            PolarsTableInfo latestDetailTable = begin.getLatestDetailTable(schemaSpace, tableName);
            return !TableInfo.OperationType.CREATION.equals(latestDetailTable.operationType) &&
                    !TableInfo.OperationType.UNKNOWN.equals(latestDetailTable.operationType) &&
                    !TableInfo.OperationType.ALTER_DATA_META.equals(latestDetailTable.operationType);
        } catch (Throwable e) {
            FineLoggerFactory.getLogger()
                    .debug("getLatestDetailTable {} failed, because of {}", tableName, e.getMessage());
            return false;
        } finally {
            if (begin != null) {
                begin.commit();
            }
        }
    }
}
