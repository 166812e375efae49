/*
 * Adapts a UnitedBlockStorage to the UbsService interface by passing each overridden storage call
 * straight to the wrapped instance, with no added logic or state. The constructor registers that
 * storage with the inherited closer, so closing this service also closes the storage. start0 has
 * nothing to start.
 */
package com.lorbenex.polars.core.component.ubs;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.ubs.UbsClosableFile;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import io.grpc.ServerServiceDefinition;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalUbsService extends BaseCloseable implements UbsService{
    private static final Logger LOGGER = LoggerFactory.getLogger(LocalUbsService.class);

    private final UnitedBlockStorage unitedBlockStorage;

    /**
     * Registering here ties the storage's lifetime to this service's closer.
     */
    public LocalUbsService(UnitedBlockStorage unitedBlockStorage) {
        this.unitedBlockStorage = unitedBlockStorage;
        closer.register(this.unitedBlockStorage);
    }

    /**
     * Returns the wrapped storage itself, so calls made on it bypass this service.
     */
    public UnitedBlockStorage getUnitedBlockStorage() {
        return unitedBlockStorage;
    }

    @Override
    protected void start0() {

    }

    @Override
    public boolean exist(XPath userPath) {
        return unitedBlockStorage.exist(userPath);
    }

    @Override
    public Optional<UbsClosableFile> open(XPath userPath) {
        return unitedBlockStorage.open(userPath);
    }

    @Override
    public UbsClosableFile create(XPath userPath) {
        return unitedBlockStorage.create(userPath);
    }

    @Override
    public Iterator<XPath> allPaths() {
        return unitedBlockStorage.allPaths();
    }

    @Override
    public void delete(XPath path) {
        unitedBlockStorage.delete(path);
    }

    /**
     * The batch form goes to the storage's array overload in a single call rather than looping
     * over the single-path delete.
     */
    @Override
    public void delete(XPath[] paths) {
        unitedBlockStorage.delete(paths);
    }

    @Override
    public UbsClosableFile ensure(XPath userPath) {
        return unitedBlockStorage.ensure(userPath);
    }

    @Override
    public List<ServerServiceDefinition> getGrpcServices() {
        return unitedBlockStorage.getGrpcServices();
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        unitedBlockStorage.executeExport(context, parameterManager);
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        unitedBlockStorage.executeImport(context, parameterManager);
    }
}
