/*
 * Contract for a file system that stacks chunk file systems in tiers. Files are opened, ensured,
 * checked and deleted by path, optionally limited to chosen tier indexes, and the whole store can
 * be closed, exported and imported.
 */
package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.ubs.store.ChunkFileSystem;

import java.io.Closeable;
import java.util.List;
import java.util.Optional;

public interface StackFileSystem extends Closeable, SunExport, SunImport {

    StackFile ensureFile(XPath path, int... tiers);

    Optional<StackFile> openFile(XPath path, int... tiers);

    Optional<StackFile>[] openFiles(XPath[] paths, List<int[]> tiersList);

    Optional<StackFile> openFile(XPath path);

    /**
     * 打开多个文件
     */
    Optional<StackFile>[] openFiles(XPath[] paths);

    StackFile ensureFile(XPath path);

    boolean exists(XPath path, int... tiers);

    List<TierInfo> getLayerInfos();

    ChunkFileSystem getLayerChunk(TierInfo tierInfo);

    boolean exists(XPath path);

    void delete(XPath path);

    void delete(XPath[] paths);
}
