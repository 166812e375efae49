package com.lorbenex.polars.record.model;

import com.apple.foundationdb.record.provider.foundationdb.FDBRecordStore;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpacePath;
import com.lorbenex.polars.record.StoreKeySpaceDescriptor;

/**
 * 用来创建Store用的，
 */
public interface DataStore {
    /**
     * 初始化 store
     * @param builder 用来传递外部参数
     * @param recordTypes 记录类型
     * @param configModifier  对storeBuilder做修改
     */
    void init(StoreKeySpaceDescriptor.PathBuilder builder, RecordTypeDesc[] recordTypes, FDBRecordStore.Builder configModifier);
    /**
     * 返回自己store的 space path.
     * @return store的space path
     */
    KeySpacePath getStoreSpacePath();
}
