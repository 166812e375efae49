/*
 * Wraps a record type whose key field is a primary key and whose name field is a unique index,
 * both read from the field options in the protobuf descriptor. Construction first runs the base
 * check that the type name matches the descriptor. It then requires the id field's options to mark
 * it primary, and the name field, if it has options, to be a non-primary unique index. Both checks
 * go through getFieldOption.
 */
package com.lorbenex.polars.record.model;

import com.apple.foundationdb.record.RecordMetaDataOptionsProto;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Iterator;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 根据type的构造，做了一层封装
 */
public class IdNameRecordType extends RecordTypeDesc{

    private static final Logger LOGGER = LoggerFactory.getLogger(IdNameRecordType.class);
    /**
     * Gives false both when the field has no FieldOptions and when the primary-key flag is unset.
     */
    private static boolean isPrimary(Descriptors.Descriptor descriptor,String fieldName){
        Optional<RecordMetaDataOptionsProto.FieldOptions> fieldOption = getFieldOption(descriptor, fieldName);
        return fieldOption.map(f -> f.getPrimaryKey()).orElse(false);
    }

    /**
     * A field without FieldOptions passes unchecked; with options it must not be primary, and its
     * index must be unique.
     */
    public static void checkIndex(Descriptors.Descriptor descriptor,String fieldName){
        Optional<RecordMetaDataOptionsProto.FieldOptions> fieldOption = getFieldOption(descriptor, fieldName);
        if (fieldOption.isPresent()){
            Preconditions.checkArgument(!isPrimary(descriptor, fieldName),"the descriptor:[%s] name:[%s] not index",descriptor.getName(),fieldName);
            // 唯一性检测

            Preconditions.checkArgument(fieldOption.get().getIndex().getUnique(),"the descriptor:[%s] name:[%s] must unique",descriptor.getName(),fieldName);
        }


    }

    /**
     * Throws when the field is missing. Only the first option in getAllFields order is examined:
     * if it is FieldOptions it is returned, and any further option then fails the state check. If
     * the first option is some other type, the result is empty.
     */
    public static Optional<RecordMetaDataOptionsProto.FieldOptions> getFieldOption(Descriptors.Descriptor descriptor, String fiendName){
        Descriptors.FieldDescriptor fieldDescriptor =
                Preconditions.checkNotNull(descriptor.findFieldByName(fiendName),"the fieldName:[%s]",fiendName);
        RecordMetaDataOptionsProto.FieldOptions fieldOptions = null;
        // 只接受唯一的 FieldOptions 选项
        Iterator<Object> iterator = fieldDescriptor.getOptions().getAllFields().values().iterator();
        if (iterator.hasNext()) {
            Object next = iterator.next();
            if (next instanceof RecordMetaDataOptionsProto.FieldOptions) {
                fieldOptions = (RecordMetaDataOptionsProto.FieldOptions) next;
                Preconditions.checkState(!iterator.hasNext(),"The field name:[%s] illegal options",fiendName);
            }
        }

        return Optional.ofNullable(fieldOptions);
    }


    /**
     * Private, so instances come only from create. The super call runs first, so a type and
     * descriptor name mismatch fails before the id and name checks.
     */
    private IdNameRecordType(String typeName, String idFiled, String nameField,Descriptors.Descriptor descriptor) {
        super( typeName, idFiled, nameField,descriptor);
        Preconditions.checkArgument(isPrimary(descriptor, idFiled),"the id name:[%s]",idFiled);
        checkIndex(descriptor,nameField);

    }

    public static IdNameRecordType create(String typeName,String idFiled,String nameField,Descriptors.Descriptor descriptor){
        return new IdNameRecordType(typeName,idFiled,nameField,descriptor);
    }

    /**
     * Uses the default field names "id" and "name".
     */
    public static IdNameRecordType create( String typeName,Descriptors.Descriptor descriptor){
        return new IdNameRecordType(typeName,"id","name",descriptor);
    }
    /**
     * The name field is held as the base class's second-index name.
     */
    public String getNameFieldName(){
        return super.getSecondIndexName();
    }
    public String getIdFieldName(){
        return super.getPrimaryKeyName();
    }

}
