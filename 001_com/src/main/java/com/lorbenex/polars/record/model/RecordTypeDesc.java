/*
 * Describes one record type by its name, primary key field, second index field and protobuf
 * descriptor. The file descriptor and the row count index name are derived from these.
 */
package com.lorbenex.polars.record.model;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于描述一个元数据
 * <p>
 * 定义了内部的一些方法，将可能的field 使用String保存，
 * 以后处理方便
 * <p>
 * 继承此类的时候，应当额外提供静态的 create方法
 */
public class RecordTypeDesc {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecordTypeDesc.class);
    protected final String typeName;
    protected final String primaryKeyName;
    protected final String secondIndexName;
    protected final Descriptors.Descriptor descriptor;
    protected final Descriptors.FileDescriptor fileDescriptor;
    protected final String rowCountIndexName;

    /**
     * descriptor.getFile() is read before any check, so a null descriptor fails with
     * NullPointerException. The check that typeName equals the descriptor's name runs last.
     */
    public RecordTypeDesc( String typeName, String primaryKey,
                          String secondIndex, Descriptors.Descriptor descriptor) {
        this.typeName = typeName;
        this.primaryKeyName = primaryKey;
        this.secondIndexName = secondIndex;
        this.descriptor = descriptor;
        this.fileDescriptor = descriptor.getFile();
        this.rowCountIndexName = getRowCountIndexName(typeName);
        Preconditions.checkArgument(Objects.equals(typeName,descriptor.getName()),"The type name:[%s] but descriptor:[%s]",typeName,descriptor.getName());
    }

    /**
     * Example: type "Item" gives "__Item_row_count_i"; StoreMetaBuilder names the count index with
     * this value.
     */
    public static String getRowCountIndexName(String typeName){
        return "__"+typeName+ "_row_count_i";
    }

    public Descriptors.FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public String getRowCountIndexName(){
        return  rowCountIndexName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getPrimaryKeyName() {
        return primaryKeyName;
    }

    public String getSecondIndexName() {
        return secondIndexName;
    }
}
