/*
 * Carries a request to delete metadata from a snap table. It lists the table-level meta keys and,
 * for each column name, the column meta keys to remove, along with a target version and an
 * expected future operation type. Values are stored as given, with no checks or copies in this
 * class. The statement allows a transaction to be created automatically.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.model.DDLStatement;

import java.util.Map;
import java.util.Set;

public class DeleteSnapTableMetaStatement extends DDLStatement {
    private final String table;
    private final long targetVersion;
    private final DDLSupport.TableOperationType expectFutureType;
    private final Set<Metadata.MetaKey> tableMetas;
    /**
     * Keyed by column name. Each entry is the set of meta keys to delete for that column.
     */
    private final Map<String, Set<Metadata.MetaKey>> columnMeta;

    public DeleteSnapTableMetaStatement(String tableSpace,
                                        String schemaName,
                                        String table,
                                        long targetVersion,
                                        DDLSupport.TableOperationType expectFutureType,
                                        Set<Metadata.MetaKey> tableMetas,
                                        Map<String, Set<Metadata.MetaKey>> columnMeta) {
        super(tableSpace, schemaName);
        this.table = table;
        this.targetVersion = targetVersion;
        this.expectFutureType = expectFutureType;
        this.tableMetas = tableMetas;
        this.columnMeta = columnMeta;
    }

    public String getTable() {
        return table;
    }

    public long getTargetVersion() {
        return targetVersion;
    }

    public DDLSupport.TableOperationType getExpectFutureType() {
        return expectFutureType;
    }

    public Map<String, Set<Metadata.MetaKey>> getColumnMeta() {
        return columnMeta;
    }

    public Set<Metadata.MetaKey> getTableMetas() {
        return tableMetas;
    }

    @Override
    public boolean supportsTransactionAutoCreate() {
        return true;
    }
}
