/*
 * Supplies slice headers and virtual file headers kept as local files: each logical XPath is
 * mapped to a disk Path by the function given at construction, which is handed on to
 * DiskSliceHeader and LocalVirtualFileHeader.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.core.XPath;

import java.nio.file.Path;
import java.util.function.Function;

public class LocalHeaderFactory implements HeaderFactory {
    private final Function<XPath, Path> toDiskPath;

    public LocalHeaderFactory(Function<XPath, Path> toDiskPath) {
        this.toDiskPath = toDiskPath;
    }

    @Override
    public SliceHeader createSliceHeader(XPath metaPath, long serial, int limit) {
        return DiskSliceHeader.create(serial, limit, metaPath, toDiskPath);
    }

    @Override
    public SliceHeader openSliceHeader(XPath metaPath) {
        return DiskSliceHeader.open(metaPath, toDiskPath);
    }

    /**
     * Checks only that a file exists at the mapped path; its contents are not read or validated.
     */
    @Override
    public boolean existSliceHeader(XPath metaPath) {
        Path path = toDiskPath.apply(metaPath);
        return path.toFile().exists();
    }

    @Override
    public VirtualFileHeader createFileHeader(XPath fileHandlerPath) {
        return LocalVirtualFileHeader.create(fileHandlerPath, toDiskPath);
    }

    @Override
    public VirtualFileHeader openFileHeader(XPath fileHandlerPath) {
        return LocalVirtualFileHeader.open(fileHandlerPath, toDiskPath);
    }

}
