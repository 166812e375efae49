package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.table.FieldTypeProto;
import com.lorbenex.polars.proto.v2.table.FieldTypeProtoOrBuilder;
import com.lorbenex.polars.proto.v2.table.StorageTypeProto;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Describes one block. The names and type lists are separate repeated fields, and this interface
 * does not require them to have the same length.
 */
public interface BlockDescriptorProtoOrBuilder extends
        MessageOrBuilder {

    /**
     * @return The enum numeric value on the wire for storageType.
     */
    int getStorageTypeValue();

    /**
     * @return The storageType.
     */
    StorageTypeProto getStorageType();

    /**
     * @return A list containing the names.
     */
    List<String>
    getNamesList();
    /**
     * @return The count of names.
     */
    int getNamesCount();
    /**
     * @param index The index of the element to return.
     * @return The names at the given index.
     */
    String getNames(int index);
    /**
     * @param index The index of the value to return.
     * @return The bytes of the names at the given index.
     */
    ByteString
    getNamesBytes(int index);

    /**
     * Field types in their encoded order. getType(index) throws for an index outside
     * 0..getTypeCount()-1, so check getTypeCount before pairing types with names.
     */
    List<FieldTypeProto>
    getTypeList();
    FieldTypeProto getType(int index);
    int getTypeCount();
    List<? extends FieldTypeProtoOrBuilder>
    getTypeOrBuilderList();
    FieldTypeProtoOrBuilder getTypeOrBuilder(
            int index);

    /**
     * @return The content.
     */
    ByteString getContent();
}
