/*
 * Holds the state that every store descriptor here shares: the key space descriptor, the store's
 * info record, its owning module and its record types. Subclasses add only createStoreBuilder,
 * which turns a path into a record store builder.
 */
package com.lorbenex.polars.record.model;

import com.lorbenex.polars.record.StoreKeySpaceDescriptor;
import com.lorbenex.polars.record.proto.StoreInfo;
import com.lorbenex.polars.report.common.base.Preconditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseStoreDescriptor implements StoreDescriptor {
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseStoreDescriptor.class);
    protected final StoreKeySpaceDescriptor descriptor;
    protected final StoreInfo storeInfo;
    protected final ModuleDescriptor moduleDescriptor;
    protected final RecordTypeDesc[] types;
    /**
     * Each argument is null-checked, and an empty types array is rejected with the store info in
     * the message, so subclasses can always read types[0].
     */
    public BaseStoreDescriptor(StoreKeySpaceDescriptor descriptor, StoreInfo storeInfo,
                               ModuleDescriptor moduleDescriptor, RecordTypeDesc[] types){
        this.descriptor = Preconditions.checkNotNull(descriptor);
        this.storeInfo = Preconditions.checkNotNull(storeInfo);
        this.moduleDescriptor = Preconditions.checkNotNull(moduleDescriptor);
        this.types = Preconditions.checkNotNull(types);
        Preconditions.checkArgument(this.types.length !=0,"The store:[%s] type is empty",storeInfo );
    }

    @Override
    public RecordTypeDesc[] getRecordTypes() {
        return types;
    }

    @Override
    public ModuleDescriptor getModuleDescriptor() {
        return moduleDescriptor;
    }

    @Override
    public StoreInfo getStoreInfo() {
        return storeInfo;
    }

}
