package com.lorbenex.polars.rocks;

import com.lorbenex.polars.core.XPath;

import java.util.Iterator;
import java.util.Optional;

/**
 * A meta store kept in a database, holding several namespaces side by side. start must run before
 * any other method.
 */
public interface JDBCMetaStoreProxy extends AutoCloseable {

    Optional<byte[]> getMetaData(String namespace, XPath metaPath);

    void putMetaData(String namespace, XPath metaPath, byte[] meta);

    void removeMetaData(String namespace, XPath metaPath);

    Iterator<XPath> getKeysByPrefix(String namespace, XPath prefix, boolean containPrefix);

    void start();

    @Override
    void close();
}
