/*
 * A registered store: its info record, owning module and record types, plus a factory turning a
 * path builder into a record store builder.
 */
package com.lorbenex.polars.record.model;

import com.apple.foundationdb.record.provider.foundationdb.FDBRecordStore;
import com.lorbenex.polars.record.StoreKeySpaceDescriptor;
import com.lorbenex.polars.record.proto.StoreInfo;

/**
 * 注册的store的描述
 */
public interface StoreDescriptor {
    FDBRecordStore.Builder createStoreBuilder(StoreKeySpaceDescriptor.PathBuilder builder);

    ModuleDescriptor getModuleDescriptor();

    StoreInfo getStoreInfo();

    RecordTypeDesc[] getRecordTypes();

}
