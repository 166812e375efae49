/*
 * Describes a data store by uuid and name, its record types and their protobuf file descriptor.
 */
package com.lorbenex.polars.record.model;

import com.lorbenex.polars.protobuf.Descriptors;

public interface DataStoreTypeDesc {
    String getStoreUuid();
    String getStoreName();
    /* -------------------- 表的元数据配置  ------------------------*/
    RecordTypeDesc[] getTypes();
    Descriptors.FileDescriptor getFileDescriptor();
}
