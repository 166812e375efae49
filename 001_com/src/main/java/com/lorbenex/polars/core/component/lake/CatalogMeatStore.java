/*
 * Stores catalog definitions as serialized CatalogInfoProto bytes in a MetaStore, each under the
 * logical XPath resolved with the catalog name. Register, alter and drop share one ReentrantLock,
 * so each one's existence check and write happen as one step with respect to other calls on this
 * instance. getCatalog reads without the lock. Register requires the entry to be absent, alter
 * requires it to be present, and drop checks only when asked to.
 */
package com.lorbenex.polars.core.component.lake;

import catalog.Catalog;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.rocks.MetaStore;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CatalogMeatStore {

    private final MetaStore metaStore;
    private final XPath logicalXPath;
    /**
     * Guards only this instance; another CatalogMeatStore on the same MetaStore and path has its
     * own lock.
     */
    private final Lock lock = new ReentrantLock();

    public CatalogMeatStore(XPath logicalXPath, MetaStore metaStore) {
        this.logicalXPath = logicalXPath;
        this.metaStore = metaStore;
    }


    public void registerCatalog(CatalogInfo catalogInfo) {
        lock.lock();
        try {
            // Any existing bytes under the key make registration fail, even bytes that no longer
            // parse as a catalog.
            Optional<byte[]> metaData = metaStore.getMetaData(getCatalogXpath(catalogInfo.getName()));
            if (metaData.isPresent()) {
                throw new RuntimeException("Catalog already exists. Catalog : " + catalogInfo.getName());
            }
            // The stored name is the same value that chose the key, so the key and the content
            // agree.
            metaStore.putMetaData(getCatalogXpath(catalogInfo.getName()), Catalog.CatalogInfoProto.newBuilder()
                    .setName(catalogInfo.name)
                    .putAllProperties(catalogInfo.properties)
                    .build().toByteArray());
        }finally {
            lock.unlock();
        }

    }

    public void dropCatalog(String catalogName, boolean needExists) {
        lock.lock();
        try {
            // With needExists false, dropping a missing catalog still calls removeMetaData and
            // raises no error here.
            if (needExists && !metaStore.getMetaData(getCatalogXpath(catalogName)).isPresent()) {
                throw new IllegalArgumentException("Can't find catalog : " + catalogName);
            }
            metaStore.removeMetaData(getCatalogXpath(catalogName));
        }finally {
            lock.unlock();
        }
    }

    public void dropCatalog(String catalogName) {
        dropCatalog(catalogName, false);
    }

    public void alterCatalog(CatalogInfo catalogInfo) {
        lock.lock();
        try {
            // Alter replaces the whole entry: properties absent from the new CatalogInfo are gone
            // afterwards, not merged.
            Optional<byte[]> metaData = metaStore.getMetaData(getCatalogXpath(catalogInfo.getName()));
            if (!metaData.isPresent()) {
                throw new RuntimeException("Can't find catalog : " + catalogInfo.getName());
            }
            metaStore.putMetaData(getCatalogXpath(catalogInfo.getName()), Catalog.CatalogInfoProto.newBuilder()
                    .setName(catalogInfo.name)
                    .putAllProperties(catalogInfo.properties)
                    .build().toByteArray());
        }finally {
            lock.unlock();
        }
    }

    /**
     * Reads without taking the lock, so it does not wait for a register, alter or drop in
     * progress.
     */
    public Optional<CatalogInfo> getCatalog(String catalogName) throws MetadataStorageManagerException {
        Optional<byte[]> metaData = metaStore.getMetaData(getCatalogXpath(catalogName));
        if (metaData.isPresent()) {
            Catalog.CatalogInfoProto catalogInfoProto = null;
            try {
                catalogInfoProto = Catalog.CatalogInfoProto.parseFrom(metaData.get());
            } catch (InvalidProtocolBufferException e) {
                // Unparsable bytes surface as a checked exception naming the catalog, never as an
                // empty result.
                throw new MetadataStorageManagerException("Deserialize catalog failed, Catalog : " + catalogName ,e);
            }
            // The name is taken from the stored proto, not from the argument.
            return Optional.of(new CatalogInfo(catalogInfoProto.getName(), catalogInfoProto.getPropertiesMap()));
        }else {
            return Optional.empty();
        }
    }

    /**
     * For catalog "sales" the key is logicalXPath.resolve("sales"). Every method builds its key
     * here, so reads and writes address the same entry.
     */
    private XPath getCatalogXpath(String catalogName) {
        return logicalXPath.resolve(catalogName);
    }




    /**
     * Holds a catalog's name and properties. Equality and hashing cover both fields, and the
     * properties map is kept as passed.
     */
    public static class CatalogInfo {
        private final String name;
        private final Map<String, String> properties;

        public CatalogInfo(String name, Map<String, String> properties) {
            this.name = name;
            this.properties = properties;
        }

        public String getName() {
            return name;
        }

        public Map<String, String> getProperties() {
            return properties;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CatalogInfo)) return false;
            CatalogInfo that = (CatalogInfo) o;
            return Objects.equals(name, that.name) && Objects.equals(properties, that.properties);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, properties);
        }
    }


}
