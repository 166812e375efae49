/*
 * Records the mapping name under which each virtual path was stored, and removes a path either at
 * once or by marking it; marked entries are later listed by path id and dropped by id.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.core.XPath;

import java.io.Closeable;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

/**
 * VFS会记录存入他的虚拟路径的映射关系
 */
public interface VirtualFileSystemMeta extends Closeable {
    void create(XPath path, String mappingPath);

    void delete(XPath path);

    /**
     * True routes the single path to markDelete and false to the immediate delete, so
     * implementations only supply those two methods.
     */
    default void delete(XPath path, boolean isMarkDelete) {
        if (isMarkDelete) {
            markDelete(path);
        } else {
            delete(path);
        }
    }

    void markDelete(XPath... path);

    void persistMark();

    Optional<String> getPathId(XPath path);

    Iterator<XPath> getAllPaths();

    Map<String, XPath> getMarkDeletePathId();

    void removeMarkedDeletePathIds(String... pathIds);

    String getTemporaryUuidName();
}
