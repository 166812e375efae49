/*
 * Stands in as a metadata manager that never holds anything: every lookup reports no table
 * metadata, and the store, remove, export and import operations all throw
 * UnsupportedOperationException, so callers that only read see every table as unknown while any
 * write path fails at once.
 */
package com.lorbenex.polars.core.meta;

import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.util.Optional;

/**
 * 查询时总是返回空，其余操作不支持
 */
public class FakeSnapTableMetadataManager implements SnapTableMetadataManager {

    @Override
    public Optional<SnapTableMetadata> getTableBaseMeta(SnapTableIdentity snapTableIdentity) {
        // Returned for every identity, including null, because the argument is never read.
        return Optional.empty();
    }

    @Override
    public void storeTableBaseMeta(SnapTableIdentity snapTableIdentity, SnapTableMetadata baseMetaData) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void remove(SnapTableIdentity snapTableIdentity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        throw new UnsupportedOperationException();
    }
}
