/*
 * Routes every main-store call to the shared proxy under the "store_meta" namespace, and every
 * call on the ubs store to the same proxy under "ubs_meta". Start and close belong to this outer
 * object: they act on the proxy, while the nested namespace store's own start and close do
 * nothing. Closing this store therefore also ends the ubs store's access, and the ubs store works
 * only once this store has started the proxy.
 */
package com.lorbenex.polars.rocks;

import com.lorbenex.finedb.JDBCMetaStoreProxyImpl;
import com.lorbenex.polars.core.XPath;

import java.util.Iterator;
import java.util.Optional;

/**
 * Meta stores kept in the platform database: the main store in the namespace "store_meta" and the
 * store of the unified block storage in "ubs_meta".
 */
public class JDBCMetaStore implements IsolatedMetaStoreCenter {
    public static final String STORE_NAMESPACE = "store_meta";
    public static final String UBS_NAMESPACE = "ubs_meta";

    /**
     * The single proxy behind both namespaces; this object starts and closes it.
     */
    private final JDBCMetaStoreProxy proxy;
    private final MetaStore ubsMetaStore;

    public JDBCMetaStore(JDBCMetaStoreProxy proxy) {
        this.proxy = proxy;
        // Made eagerly over the same proxy, so getUbsMetaStore returns this one instance each
        // time, usable only after start has run here.
        this.ubsMetaStore = new NamespaceMetaStore(proxy, UBS_NAMESPACE);
    }

    /**
     * Connects with the platform's default database settings.
     */
    public static JDBCMetaStore create() {
        return new JDBCMetaStore(JDBCMetaStoreProxyImpl.create(null));
    }

    /**
     * Connects with the database settings read from the given properties file.
     */
    public static JDBCMetaStore create(String finedbPropertiesPath) {
        return new JDBCMetaStore(JDBCMetaStoreProxyImpl.create(finedbPropertiesPath));
    }

    @Override
    public MetaStore getUbsMetaStore() {
        return ubsMetaStore;
    }

    @Override
    public Optional<byte[]> getMetaData(XPath metaPath) {
        return proxy.getMetaData(STORE_NAMESPACE, metaPath);
    }

    @Override
    public void putMetaData(XPath metaPath, byte[] meta) {
        proxy.putMetaData(STORE_NAMESPACE, metaPath, meta);
    }

    @Override
    public void removeMetaData(XPath metaPath) {
        proxy.removeMetaData(STORE_NAMESPACE, metaPath);
    }

    @Override
    public void start() {
        // Starting the proxy here serves both namespaces, because the ubs store's start does not
        // reach the proxy.
        proxy.start();
    }

    @Override
    public Iterator<XPath> getKeysByPrefix(XPath prefix, boolean containPrefix) {
        return proxy.getKeysByPrefix(STORE_NAMESPACE, prefix, containPrefix);
    }

    @Override
    public void close() {
        // Closing the proxy also ends the ubs store, even though its own close does nothing.
        proxy.close();
    }

    /**
     * One namespace of the proxy; started and closed with the store that owns the proxy.
     */
    private static final class NamespaceMetaStore implements MetaStore {
        private final JDBCMetaStoreProxy proxy;
        private final String namespace;

        private NamespaceMetaStore(JDBCMetaStoreProxy proxy, String namespace) {
            this.proxy = proxy;
            this.namespace = namespace;
        }

        @Override
        public Optional<byte[]> getMetaData(XPath metaPath) {
            return proxy.getMetaData(namespace, metaPath);
        }

        @Override
        public void putMetaData(XPath metaPath, byte[] meta) {
            proxy.putMetaData(namespace, metaPath, meta);
        }

        @Override
        public void removeMetaData(XPath metaPath) {
            proxy.removeMetaData(namespace, metaPath);
        }

        /**
         * Left empty: the shared proxy is started by the owning JDBCMetaStore.
         */
        @Override
        public void start() {
        }

        @Override
        public Iterator<XPath> getKeysByPrefix(XPath prefix, boolean containPrefix) {
            return proxy.getKeysByPrefix(namespace, prefix, containPrefix);
        }

        /**
         * Left empty so that closing the ubs store alone does not close the proxy the main store
         * still uses.
         */
        @Override
        public void close() {
        }
    }
}
