/*
 * Store descriptor holding exactly one IdNameRecordType, whose record store builder is made from
 * that type's metadata at a path built by the caller's path builder.
 */
package com.lorbenex.polars.record.model;

import com.apple.foundationdb.record.provider.foundationdb.FDBRecordStore;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpacePath;
import com.lorbenex.polars.record.StoreKeySpaceDescriptor;
import com.lorbenex.polars.record.proto.StoreInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdNameStoreDescriptor extends BaseStoreDescriptor{
    private static final Logger LOGGER = LoggerFactory.getLogger(IdNameStoreDescriptor.class);

    public IdNameStoreDescriptor( StoreKeySpaceDescriptor descriptor,
                                  StoreInfo baseDesc, ModuleDescriptor moduleDescriptor,IdNameRecordType type) {
        super(descriptor, baseDesc,moduleDescriptor,new RecordTypeDesc[]{type} );
    }

    /**
     * Reads types[0], the single type the constructor put in the array; the builder gets the
     * type's records plus a row count index.
     */
    public FDBRecordStore.Builder createIdNameType(KeySpacePath path) {
        return StoreMetaBuilder.createDefaultNameIdTypRecordStoreBuilder(path,types[0]);
    }

    @Override
    public FDBRecordStore.Builder createStoreBuilder(StoreKeySpaceDescriptor.PathBuilder builder) {
        return this.createIdNameType(builder.build());
    }
}
