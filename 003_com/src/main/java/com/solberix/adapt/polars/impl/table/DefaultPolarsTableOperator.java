/*
 * Checks availability the same way as the cache-schema operator, but only creation and unknown
 * operations count as unavailable, so a table whose last change was a data-meta alter is reported
 * available.
 */
package com.solberix.adapt.polars.impl.table;

import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.TableInfo;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.fr.log.FineLoggerFactory;

import java.util.Objects;

public class DefaultPolarsTableOperator extends AbstractPolarsTableOperator {
    public DefaultPolarsTableOperator(String tableSpace, String schemaSpace) {
        super(tableSpace, schemaSpace);
    }

    @Override
    public boolean isTableAvailable(String tableName) {
        TransactionBI begin = null;
        try {
            begin = PolarsSpace.create().begin(tableSpace);
            PolarsTableInfo info = begin.getLatestDetailTable(schemaSpace, tableName);
            // Operation types are compared by their value() through Objects.equals rather than by
            // the type objects themselves.
            return !(
                    Objects.equals(info.operationType.value(), TableInfo.OperationType.CREATION.value())
                            || Objects.equals(info.operationType.value(), TableInfo.OperationType.UNKNOWN.value())
            );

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
