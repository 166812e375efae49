/*
 * Maps user paths to ChunkFile objects, supporting open, ensure, create, existence checks,
 * deletion and iteration over all paths; the system can also be closed. It also carries the export
 * and import contracts, whose defaults throw unless overridden.
 */
package com.lorbenex.polars.ubs.store;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;

import java.io.Closeable;
import java.util.Iterator;
import java.util.Optional;

/*
 * 原始文件系统, 打开原始文件后对原始文件进行操作，在FineCask中， 具体结构为多个目录，每个目录对应一个磁盘，下面全部为存储文件，包括描述文件和数据文件，
 * 操作原始文件转换为对上述存储文件的操作
 * */
public interface ChunkFileSystem extends Closeable, SunExport, SunImport {

    Optional<ChunkFile> open(XPath path);
    /**
     * Unlike batch delete, batch open has no loop over the single-path form and throws unless
     * overridden.
     */
    default Optional<ChunkFile>[] open(XPath[] paths) {
        throw new UnsupportedOperationException();
    }

    ChunkFile ensure(XPath path);

    boolean exist(XPath path);

    ChunkFile create(XPath path);

    Iterator<XPath> getAllPath();

    void delete(XPath path);
    /**
     * Checks exist before each single delete, so absent paths are skipped instead of being passed
     * to delete(XPath). Paths are handled in array order, and an exception stops the rest.
     */
    default void delete(XPath[] paths) {
        for (XPath path: paths) {
            if (exist(path)) {
                delete(path);
            }
        }
    }

    @Override
    default void executeExport(ExportContext context, ParameterManager parameters) {
        throw new UnsupportedOperationException();
    }

    @Override
    default void executeImport(ImportContext context, ParameterManager parameters) {
        throw new UnsupportedOperationException();
    }
}
