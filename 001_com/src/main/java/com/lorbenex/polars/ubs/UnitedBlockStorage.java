/*
 * Declares the storage contract that callers use to check, open, create, ensure, list and delete
 * files by user path. It also declares gRPC service publishing and, through SunImport and
 * SunExport, export and import support.
 */
package com.lorbenex.polars.ubs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;

import io.grpc.ServerServiceDefinition;

import java.io.Closeable;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * 联合存储接口, 对一系列小文件的整体管理， 对上层提供的各种服务
 *
 */
public interface UnitedBlockStorage extends Closeable, SunImport, SunExport {
    boolean exist(XPath userPath);

    Optional<UbsClosableFile> open(XPath userPath);

    UbsClosableFile create(XPath userPath);

    UbsClosableFile ensure(XPath userPath);

    Iterator<XPath> allPaths();

    void delete(XPath userPath);

    void delete(XPath[] userPaths);

    /**
     * Implementations that do not override this throw UnsupportedOperationException;
     * UnitedBlockStorageServer does not override it.
     */
    default void forceDelete(XPath userPath) {
        throw new UnsupportedOperationException();
    }

    List<ServerServiceDefinition> getGrpcServices();


}
