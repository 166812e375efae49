/*
 * Assembles record store builders. A builder bound to a key space path gets metadata made from one
 * type's protobuf file plus a count index over that type's records. MetaDataBuilder wraps
 * RecordMetaDataBuilder, and its setters return itself for chaining. setDescriptor must come
 * before addRowCountIndex, because the index names a record type that the loaded file must already
 * define.
 */
package com.lorbenex.polars.record.model;

import com.apple.foundationdb.record.RecordMetaData;
import com.apple.foundationdb.record.RecordMetaDataBuilder;
import com.apple.foundationdb.record.metadata.Index;
import com.apple.foundationdb.record.metadata.expressions.EmptyKeyExpression;
import com.apple.foundationdb.record.metadata.expressions.GroupingKeyExpression;
import com.apple.foundationdb.record.provider.foundationdb.FDBRecordStore;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpacePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreMetaBuilder {
    private static final Logger LOGGER = LoggerFactory.getLogger(StoreMetaBuilder.class);

    /**
     * The whole file descriptor of the type is loaded, so every record type in that file enters
     * the metadata, but only desc gets the count index.
     */
    public static FDBRecordStore.Builder createDefaultNameIdTypRecordStoreBuilder(KeySpacePath path, RecordTypeDesc desc) {
        FDBRecordStore.Builder builder = newRecordStoreBuilder(path);
        RecordMetaData recordMetaData = StoreMetaBuilder.MetaDataBuilder.create()
                .setDescriptor(desc)
                .addRowCountIndex(desc)
                .build();
        builder.setMetaDataProvider(recordMetaData);
        return builder;
    }

    /**
     * Only the key space path is set here; metadata is supplied afterwards by the caller.
     */
    public static FDBRecordStore.Builder newRecordStoreBuilder(KeySpacePath path) {
        return FDBRecordStore.newBuilder()
                .setKeySpacePath(path);
    }

    /**
     * 元数据构建器
     */
    public static class MetaDataBuilder {
        private RecordMetaDataBuilder recordMetaDataBuilder;

        private MetaDataBuilder() {
            recordMetaDataBuilder = RecordMetaData.newBuilder();
        }

        public static MetaDataBuilder create() {
            return new MetaDataBuilder();
        }

        public RecordMetaData build() {
            return recordMetaDataBuilder.build();
        }


        /**
         * 添加记录条数索引
         *
         * @param desc 使用的类型描述
         * @return 自身
         */
        public MetaDataBuilder addRowCountIndex(RecordTypeDesc desc) {
            // An empty key grouped with zero grouped columns yields a single ungrouped counter, so
            // this "count" index holds the total number of records of the type.
            recordMetaDataBuilder.addIndex(desc.getTypeName(), new Index(desc.getRowCountIndexName(), new GroupingKeyExpression(EmptyKeyExpression.EMPTY, 0), "count"));
            return this;
        }

        /**
         * Registers the type's whole file descriptor, not just its message descriptor.
         */
        public MetaDataBuilder setDescriptor(RecordTypeDesc desc) {
            this.recordMetaDataBuilder.setRecords(desc.getFileDescriptor());
            return this;
        }


    }
}
