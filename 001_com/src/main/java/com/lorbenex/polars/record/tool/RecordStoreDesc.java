/*
 * Holds a record store's name, id, record type descriptors and protobuf file descriptor. The
 * constructor sets each value once into protected final fields and defines no accessors. The type
 * descriptor array is kept as the same reference that was passed in, not a copy.
 */
package com.lorbenex.polars.record.tool;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.record.model.RecordTypeDesc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordStoreDesc {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecordStoreDesc.class);
    protected final String name;
    protected final String id;
    protected final RecordTypeDesc[] typeDescs;
    protected final Descriptors.FileDescriptor fileDescriptor;


    public RecordStoreDesc(
         String name,
         String id,
         RecordTypeDesc[] typeDescs,
         Descriptors.FileDescriptor fileDescriptor
    ) {
        this.name = name;
        this.id = id;
        this.typeDescs = typeDescs;
        this.fileDescriptor = fileDescriptor;
    }


}
