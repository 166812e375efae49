package com.lorbenex.polars.data.column;

import com.lorbenex.polars.protobuf.AbstractMessageLite;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.LazyStringArrayList;
import com.lorbenex.polars.protobuf.LazyStringList;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.MessageOrBuilder;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.ProtocolMessageEnum;
import com.lorbenex.polars.protobuf.ProtocolStringList;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class DeprecatedStatistics {
   private static final Descriptors.Descriptor internal_static_column1_LongStatistics_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_column1_LongStatistics_fieldAccessorTable;
   private static final Descriptors.Descriptor internal_static_column1_DoubleStatistics_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_column1_DoubleStatistics_fieldAccessorTable;
   private static final Descriptors.Descriptor internal_static_column1_StringStatistics_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_column1_StringStatistics_fieldAccessorTable;
   private static final Descriptors.Descriptor internal_static_column1_DateStatistics_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_column1_DateStatistics_fieldAccessorTable;
   private static Descriptors.FileDescriptor descriptor;

   static {
      // serialized form of column/deprecated_statistics.proto
      String[] descriptorData = {"\n\"column/deprecated_statistics.proto\u0012\u0007column1\"\u00a2\u0001\n\u000eLongStatistics\u0012\u000f\n\u0007minimum\u0018\u0001 \u0001(\u0012\u0012\u000f\n\u0007maximum\u0018\u0002 \u0001(\u0012\u0012\u000b\n\u0003sum\u0018\u0003 \u0001(\u0012\u0012\u0013\n\u000bsumOverflow\u0018\u0004 \u0001(\b\u0012\r\n\u0005count\u0018\u0005 \u0001(\u0012\u0012\u0013\n\u000bcardinality\u0018\u0006 \u0003(\u0012\u0012\u0017\n\u000fcardinalitySize\u0018\u0007 \u0001(\u0012\u0012\u000f\n\u0007hasNull\u0018\b \u0001(\b\"\u00a4\u0001\n\u0010DoubleStatistics\u0012\u000f\n\u0007minimum\u0018\u0001 \u0001(\u0001\u0012\u000f\n\u0007maximum\u0018\u0002 \u0001(\u0001\u0012\u000b\n\u0003sum\u0018\u0003 \u0001(\u0001\u0012\u0013\n\u000bsumOverflow\u0018\u0004 \u0001(\b\u0012\r\n\u0005count\u0018\u0005 \u0001(\u0012\u0012\u0013\n\u000bcardinality\u0018\u0006 \u0003(\u0001\u0012\u0017\n\u000fcardinalitySize\u0018\u0007 \u0001(\u0012\u0012\u000f\n\u0007hasNull\u0018\b \u0001(\b\"\u0088\u0001\n\u0010StringStatistics\u0012\u0012\n\nlowerBound\u0018\u0001 \u0001(\t\u0012\u0012\n\nupperBound\u0018\u0002 \u0001(\t\u0012\r\n\u0005count\u0018\u0003 \u0001(\u0012\u0012\u0013\n\u000bcardinality\u0018\u0004 \u0003(\t\u0012\u0017\n\u000fcardinalitySize\u0018\u0005 \u0001(\u0012\u0012\u000f\n\u0007hasNull\u0018\u0006 \u0001(\b\"\u0080\u0001\n\u000eDateStatistics\u0012\u000f\n\u0007minimum\u0018\u0001 \u0001(\u0011\u0012\u000f\n\u0007maximum\u0018\u0002 \u0001(\u0011\u0012\r\n\u0005count\u0018\u0003 \u0001(\u0012\u0012\u0013\n\u000bcardinality\u0018\u0004 \u0003(\u0012\u0012\u0017\n\u000fcardinalitySize\u0018\u0005 \u0001(\u0012\u0012\u000f\n\u0007hasNull\u0018\u0006 \u0001(\b*v\n\u0004Type\u0012\b\n\u0004NOPE\u0010\0\u0012\u000f\n\u000bCOLUMN_BOOL\u0010\u0001\u0012\u000f\n\u000bCOLUMN_LONG\u0010\u0002\u0012\u0011\n\rCOLUMN_DOUBLE\u0010\u0003\u0012\u000f\n\u000bCOLUMN_DATE\u0010\u0004\u0012\u000e\n\nCOLUMN_STR\u0010\u0005\u0012\u000e\n\nTABLE_SNAP\u0010\u0006B \n\u001ecom.fanruan.polars.data.columnb\u0006proto3"};
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0]);
      internal_static_column1_LongStatistics_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
      internal_static_column1_LongStatistics_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_column1_LongStatistics_descriptor, new String[]{"Minimum", "Maximum", "Sum", "SumOverflow", "Count", "Cardinality", "CardinalitySize", "HasNull"});
      internal_static_column1_DoubleStatistics_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(1);
      internal_static_column1_DoubleStatistics_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_column1_DoubleStatistics_descriptor, new String[]{"Minimum", "Maximum", "Sum", "SumOverflow", "Count", "Cardinality", "CardinalitySize", "HasNull"});
      internal_static_column1_StringStatistics_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(2);
      internal_static_column1_StringStatistics_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_column1_StringStatistics_descriptor, new String[]{"LowerBound", "UpperBound", "Count", "Cardinality", "CardinalitySize", "HasNull"});
      internal_static_column1_DateStatistics_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(3);
      internal_static_column1_DateStatistics_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_column1_DateStatistics_descriptor, new String[]{"Minimum", "Maximum", "Count", "Cardinality", "CardinalitySize", "HasNull"});
   }

   private DeprecatedStatistics() {
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }

   public static void registerAllExtensions(ExtensionRegistry registry) {
      registerAllExtensions((ExtensionRegistryLite)registry);
   }

   public static Descriptors.FileDescriptor getDescriptor() {
      return descriptor;
   }

   public static enum Type implements ProtocolMessageEnum {
      NOPE(0),
      COLUMN_BOOL(1),
      COLUMN_LONG(2),
      COLUMN_DOUBLE(3),
      COLUMN_DATE(4),
      COLUMN_STR(5),
      TABLE_SNAP(6),
      UNRECOGNIZED(-1);

      public static final int NOPE_VALUE = 0;
      public static final int COLUMN_BOOL_VALUE = 1;
      public static final int COLUMN_LONG_VALUE = 2;
      public static final int COLUMN_DOUBLE_VALUE = 3;
      public static final int COLUMN_DATE_VALUE = 4;
      public static final int COLUMN_STR_VALUE = 5;
      public static final int TABLE_SNAP_VALUE = 6;
      private static final Internal.EnumLiteMap<Type> internalValueMap = new Internal.EnumLiteMap<Type>() {
         public Type findValueByNumber(int number) {
            return Type.forNumber(number);
         }
      };
      private static final Type[] VALUES = values();
      private final int value;

      public final int getNumber() {
         if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
         } else {
            return this.value;
         }
      }

      @Deprecated
      public static Type valueOf(int value) {
         return forNumber(value);
      }

      public static Type forNumber(int value) {
         switch(value) {
         case 0:
            return NOPE;
         case 1:
            return COLUMN_BOOL;
         case 2:
            return COLUMN_LONG;
         case 3:
            return COLUMN_DOUBLE;
         case 4:
            return COLUMN_DATE;
         case 5:
            return COLUMN_STR;
         case 6:
            return TABLE_SNAP;
         default:
            return null;
         }
      }

      public static Internal.EnumLiteMap<Type> internalGetValueMap() {
         return internalValueMap;
      }

      public final Descriptors.EnumValueDescriptor getValueDescriptor() {
         if (this == UNRECOGNIZED) {
            throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
         } else {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.ordinal());
         }
      }

      public final Descriptors.EnumDescriptor getDescriptorForType() {
         return getDescriptor();
      }

      public static final Descriptors.EnumDescriptor getDescriptor() {
         return (Descriptors.EnumDescriptor)DeprecatedStatistics.getDescriptor().getEnumTypes().get(0);
      }

      public static Type valueOf(Descriptors.EnumValueDescriptor desc) {
         if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
         } else {
            return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
         }
      }

      private Type(int value) {
         this.value = value;
      }
   }

   public static final class LongStatistics extends GeneratedMessageV3 implements DeprecatedStatistics.LongStatisticsOrBuilder {
      private static final long serialVersionUID = 0L;
      public static final int MINIMUM_FIELD_NUMBER = 1;
      private long minimum_;
      public static final int MAXIMUM_FIELD_NUMBER = 2;
      private long maximum_;
      public static final int SUM_FIELD_NUMBER = 3;
      private long sum_;
      public static final int SUMOVERFLOW_FIELD_NUMBER = 4;
      private boolean sumOverflow_;
      public static final int COUNT_FIELD_NUMBER = 5;
      private long count_;
      public static final int CARDINALITY_FIELD_NUMBER = 6;
      private Internal.LongList cardinality_;
      private int cardinalityMemoizedSerializedSize;
      public static final int CARDINALITYSIZE_FIELD_NUMBER = 7;
      private long cardinalitySize_;
      public static final int HASNULL_FIELD_NUMBER = 8;
      private boolean hasNull_;
      private byte memoizedIsInitialized;
      private static final DeprecatedStatistics.LongStatistics DEFAULT_INSTANCE = new DeprecatedStatistics.LongStatistics();
      private static final Parser<DeprecatedStatistics.LongStatistics> PARSER = new AbstractParser<DeprecatedStatistics.LongStatistics>() {
         public DeprecatedStatistics.LongStatistics parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new DeprecatedStatistics.LongStatistics(input, extensionRegistry);
         }
      };

      private LongStatistics(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.cardinalityMemoizedSerializedSize = -1;
         this.memoizedIsInitialized = -1;
      }

      private LongStatistics() {
         this.cardinalityMemoizedSerializedSize = -1;
         this.memoizedIsInitialized = -1;
         this.cardinality_ = emptyLongList();
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new DeprecatedStatistics.LongStatistics();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      private LongStatistics(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
               boolean done = false;

               while(true) {
                  while(!done) {
                     int tag = input.readTag();
                     switch(tag) {
                     case 0:
                        done = true;
                        break;
                     case 8:
                        this.minimum_ = input.readSInt64();
                        break;
                     case 16:
                        this.maximum_ = input.readSInt64();
                        break;
                     case 24:
                        this.sum_ = input.readSInt64();
                        break;
                     case 32:
                        this.sumOverflow_ = input.readBool();
                        break;
                     case 40:
                        this.count_ = input.readSInt64();
                        break;
                     case 48:
                        if ((mutable_bitField0_ & 1) == 0) {
                           this.cardinality_ = newLongList();
                           mutable_bitField0_ |= 1;
                        }

                        this.cardinality_.addLong(input.readSInt64());
                        break;
                     case 50:
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        if ((mutable_bitField0_ & 1) == 0 && input.getBytesUntilLimit() > 0) {
                           this.cardinality_ = newLongList();
                           mutable_bitField0_ |= 1;
                        }

                        while(input.getBytesUntilLimit() > 0) {
                           this.cardinality_.addLong(input.readSInt64());
                        }

                        input.popLimit(limit);
                        break;
                     case 56:
                        this.cardinalitySize_ = input.readSInt64();
                        break;
                     case 64:
                        this.hasNull_ = input.readBool();
                        break;
                     default:
                        if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                           done = true;
                        }
                     }
                  }

                  return;
               }
            } catch (InvalidProtocolBufferException e) {
               throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
               throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
               if ((mutable_bitField0_ & 1) != 0) {
                  this.cardinality_.makeImmutable();
               }

               this.unknownFields = unknownFields.build();
               this.makeExtensionsImmutable();
            }
         }
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return DeprecatedStatistics.internal_static_column1_LongStatistics_descriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return DeprecatedStatistics.internal_static_column1_LongStatistics_fieldAccessorTable.ensureFieldAccessorsInitialized(DeprecatedStatistics.LongStatistics.class, DeprecatedStatistics.LongStatistics.Builder.class);
      }

      public long getMinimum() {
         return this.minimum_;
      }

      public long getMaximum() {
         return this.maximum_;
      }

      public long getSum() {
         return this.sum_;
      }

      public boolean getSumOverflow() {
         return this.sumOverflow_;
      }

      public long getCount() {
         return this.count_;
      }

      public List<Long> getCardinalityList() {
         return this.cardinality_;
      }

      public int getCardinalityCount() {
         return this.cardinality_.size();
      }

      public long getCardinality(int index) {
         return this.cardinality_.getLong(index);
      }

      public long getCardinalitySize() {
         return this.cardinalitySize_;
      }

      public boolean getHasNull() {
         return this.hasNull_;
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         this.getSerializedSize();
         if (this.minimum_ != 0L) {
            output.writeSInt64(1, this.minimum_);
         }

         if (this.maximum_ != 0L) {
            output.writeSInt64(2, this.maximum_);
         }

         if (this.sum_ != 0L) {
            output.writeSInt64(3, this.sum_);
         }

         if (this.sumOverflow_) {
            output.writeBool(4, this.sumOverflow_);
         }

         if (this.count_ != 0L) {
            output.writeSInt64(5, this.count_);
         }

         int i;
         if (this.getCardinalityList().size() > 0) {
            output.writeUInt32NoTag(50);
            output.writeUInt32NoTag(this.cardinalityMemoizedSerializedSize);
         }

         for(i = 0; i < this.cardinality_.size(); ++i) {
            output.writeSInt64NoTag(this.cardinality_.getLong(i));
         }

         if (this.cardinalitySize_ != 0L) {
            output.writeSInt64(7, this.cardinalitySize_);
         }

         if (this.hasNull_) {
            output.writeBool(8, this.hasNull_);
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (this.minimum_ != 0L) {
               size += CodedOutputStream.computeSInt64Size(1, this.minimum_);
            }

            if (this.maximum_ != 0L) {
               size += CodedOutputStream.computeSInt64Size(2, this.maximum_);
            }

            if (this.sum_ != 0L) {
               size += CodedOutputStream.computeSInt64Size(3, this.sum_);
            }

            if (this.sumOverflow_) {
               size += CodedOutputStream.computeBoolSize(4, this.sumOverflow_);
            }

            if (this.count_ != 0L) {
               size += CodedOutputStream.computeSInt64Size(5, this.count_);
            }

            int dataSize = 0;

            for(int i = 0; i < this.cardinality_.size(); ++i) {
               dataSize += CodedOutputStream.computeSInt64SizeNoTag(this.cardinality_.getLong(i));
            }

            size += dataSize;
            if (!this.getCardinalityList().isEmpty()) {
               ++size;
               size += CodedOutputStream.computeInt32SizeNoTag(dataSize);
            }

            this.cardinalityMemoizedSerializedSize = dataSize;
            if (this.cardinalitySize_ != 0L) {
               size += CodedOutputStream.computeSInt64Size(7, this.cardinalitySize_);
            }

            if (this.hasNull_) {
               size += CodedOutputStream.computeBoolSize(8, this.hasNull_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof DeprecatedStatistics.LongStatistics)) {
            return super.equals(obj);
         } else {
            DeprecatedStatistics.LongStatistics other = (DeprecatedStatistics.LongStatistics)obj;
            if (this.getMinimum() != other.getMinimum()) {
                return false;
            } else if (this.getMaximum() != other.getMaximum()) {
                return false;
            } else if (this.getSum() != other.getSum()) {
                return false;
            } else if (this.getSumOverflow() != other.getSumOverflow()) {
                return false;
            } else if (this.getCount() != other.getCount()) {
                return false;
            } else if (!this.getCardinalityList().equals(other.getCardinalityList())) {
                return false;
            } else if (this.getCardinalitySize() != other.getCardinalitySize()) {
                return false;
            } else if (this.getHasNull() != other.getHasNull()) {
                return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + Internal.hashLong(this.getMinimum());
            hash = 37 * hash + 2;
            hash = 53 * hash + Internal.hashLong(this.getMaximum());
            hash = 37 * hash + 3;
            hash = 53 * hash + Internal.hashLong(this.getSum());
            hash = 37 * hash + 4;
            hash = 53 * hash + Internal.hashBoolean(this.getSumOverflow());
            hash = 37 * hash + 5;
            hash = 53 * hash + Internal.hashLong(this.getCount());
            if (this.getCardinalityCount() > 0) {
               hash = 37 * hash + 6;
               hash = 53 * hash + this.getCardinalityList().hashCode();
            }

            hash = 37 * hash + 7;
            hash = 53 * hash + Internal.hashLong(this.getCardinalitySize());
            hash = 37 * hash + 8;
            hash = 53 * hash + Internal.hashBoolean(this.getHasNull());
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static DeprecatedStatistics.LongStatistics parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static DeprecatedStatistics.LongStatistics parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static DeprecatedStatistics.LongStatistics parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static DeprecatedStatistics.LongStatistics parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static DeprecatedStatistics.LongStatistics parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static DeprecatedStatistics.LongStatistics parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static DeprecatedStatistics.LongStatistics parseFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static DeprecatedStatistics.LongStatistics parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static DeprecatedStatistics.LongStatistics parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static DeprecatedStatistics.LongStatistics parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static DeprecatedStatistics.LongStatistics parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static DeprecatedStatistics.LongStatistics parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public DeprecatedStatistics.LongStatistics.Builder newBuilderForType() {
         return newBuilder();
      }

      public static DeprecatedStatistics.LongStatistics.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static DeprecatedStatistics.LongStatistics.Builder newBuilder(DeprecatedStatistics.LongStatistics prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public DeprecatedStatistics.LongStatistics.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new DeprecatedStatistics.LongStatistics.Builder() : (new DeprecatedStatistics.LongStatistics.Builder()).mergeFrom(this);
      }

      protected DeprecatedStatistics.LongStatistics.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         DeprecatedStatistics.LongStatistics.Builder builder = new DeprecatedStatistics.LongStatistics.Builder(parent);
         return builder;
      }

      public static DeprecatedStatistics.LongStatistics getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<DeprecatedStatistics.LongStatistics> parser() {
         return PARSER;
      }

      public Parser<DeprecatedStatistics.LongStatistics> getParserForType() {
         return PARSER;
      }

      public DeprecatedStatistics.LongStatistics getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static final class Builder extends GeneratedMessageV3.Builder<DeprecatedStatistics.LongStatistics.Builder> implements DeprecatedStatistics.LongStatisticsOrBuilder {
         private int bitField0_;
         private long minimum_;
         private long maximum_;
         private long sum_;
         private boolean sumOverflow_;
         private long count_;
         private Internal.LongList cardinality_;
         private long cardinalitySize_;
         private boolean hasNull_;

         public static final Descriptors.Descriptor getDescriptor() {
            return DeprecatedStatistics.internal_static_column1_LongStatistics_descriptor;
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return DeprecatedStatistics.internal_static_column1_LongStatistics_fieldAccessorTable.ensureFieldAccessorsInitialized(DeprecatedStatistics.LongStatistics.class, DeprecatedStatistics.LongStatistics.Builder.class);
         }

         private Builder() {
            this.cardinality_ = DeprecatedStatistics.LongStatistics.emptyLongList();
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.cardinality_ = DeprecatedStatistics.LongStatistics.emptyLongList();
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (DeprecatedStatistics.LongStatistics.alwaysUseFieldBuilders) {
            }

         }

         public DeprecatedStatistics.LongStatistics.Builder clear() {
            super.clear();
            this.minimum_ = 0L;
            this.maximum_ = 0L;
            this.sum_ = 0L;
            this.sumOverflow_ = false;
            this.count_ = 0L;
            this.cardinality_ = DeprecatedStatistics.LongStatistics.emptyLongList();
            this.bitField0_ &= -2;
            this.cardinalitySize_ = 0L;
            this.hasNull_ = false;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return DeprecatedStatistics.internal_static_column1_LongStatistics_descriptor;
         }

         public DeprecatedStatistics.LongStatistics getDefaultInstanceForType() {
            return DeprecatedStatistics.LongStatistics.getDefaultInstance();
         }

         public DeprecatedStatistics.LongStatistics build() {
            DeprecatedStatistics.LongStatistics result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public DeprecatedStatistics.LongStatistics buildPartial() {
            DeprecatedStatistics.LongStatistics result = new DeprecatedStatistics.LongStatistics(this);
            int from_bitField0_ = this.bitField0_;
            result.minimum_ = this.minimum_;
            result.maximum_ = this.maximum_;
            result.sum_ = this.sum_;
            result.sumOverflow_ = this.sumOverflow_;
            result.count_ = this.count_;
            if ((this.bitField0_ & 1) != 0) {
               this.cardinality_.makeImmutable();
               this.bitField0_ &= -2;
            }

            result.cardinality_ = this.cardinality_;
            result.cardinalitySize_ = this.cardinalitySize_;
            result.hasNull_ = this.hasNull_;
            this.onBuilt();
            return result;
         }

         public DeprecatedStatistics.LongStatistics.Builder clone() {
            return super.clone();
         }

         public DeprecatedStatistics.LongStatistics.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
         }

         public DeprecatedStatistics.LongStatistics.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
         }

         public DeprecatedStatistics.LongStatistics.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
         }

         public DeprecatedStatistics.LongStatistics.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
         }

         public DeprecatedStatistics.LongStatistics.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
         }

         public DeprecatedStatistics.LongStatistics.Builder mergeFrom(Message other) {
            if (other instanceof DeprecatedStatistics.LongStatistics) {
               return this.mergeFrom((DeprecatedStatistics.LongStatistics)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public DeprecatedStatistics.LongStatistics.Builder mergeFrom(DeprecatedStatistics.LongStatistics other) {
            if (other == DeprecatedStatistics.LongStatistics.getDefaultInstance()) {
                return this;
            } else {
               if (other.getMinimum() != 0L) {
                  this.setMinimum(other.getMinimum());
               }

               if (other.getMaximum() != 0L) {
                  this.setMaximum(other.getMaximum());
               }

               if (other.getSum() != 0L) {
                  this.setSum(other.getSum());
               }

               if (other.getSumOverflow()) {
                  this.setSumOverflow(other.getSumOverflow());
               }

               if (other.getCount() != 0L) {
                  this.setCount(other.getCount());
               }

               if (!other.cardinality_.isEmpty()) {
                  if (this.cardinality_.isEmpty()) {
                     this.cardinality_ = other.cardinality_;
                     this.bitField0_ &= -2;
                  } else {
                     this.ensureCardinalityIsMutable();
                     this.cardinality_.addAll(other.cardinality_);
                  }

                  this.onChanged();
               }

               if (other.getCardinalitySize() != 0L) {
                  this.setCardinalitySize(other.getCardinalitySize());
               }

               if (other.getHasNull()) {
                  this.setHasNull(other.getHasNull());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return true;
         }

         public DeprecatedStatistics.LongStatistics.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            DeprecatedStatistics.LongStatistics parsedMessage = null;

            try {
               parsedMessage = (DeprecatedStatistics.LongStatistics)DeprecatedStatistics.LongStatistics.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (DeprecatedStatistics.LongStatistics)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         public long getMinimum() {
            return this.minimum_;
         }

         public DeprecatedStatistics.LongStatistics.Builder setMinimum(long value) {
            this.minimum_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.LongStatistics.Builder clearMinimum() {
            this.minimum_ = 0L;
            this.onChanged();
            return this;
         }

         public long getMaximum() {
            return this.maximum_;
         }

         public DeprecatedStatistics.LongStatistics.Builder setMaximum(long value) {
            this.maximum_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.LongStatistics.Builder clearMaximum() {
            this.maximum_ = 0L;
            this.onChanged();
            return this;
         }

         public long getSum() {
            return this.sum_;
         }

         public DeprecatedStatistics.LongStatistics.Builder setSum(long value) {
            this.sum_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.LongStatistics.Builder clearSum() {
            this.sum_ = 0L;
            this.onChanged();
            return this;
         }

         public boolean getSumOverflow() {
            return this.sumOverflow_;
         }

         public DeprecatedStatistics.LongStatistics.Builder setSumOverflow(boolean value) {
            this.sumOverflow_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.LongStatistics.Builder clearSumOverflow() {
            this.sumOverflow_ = false;
            this.onChanged();
            return this;
         }

         public long getCount() {
            return this.count_;
         }

         public DeprecatedStatistics.LongStatistics.Builder setCount(long value) {
            this.count_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.LongStatistics.Builder clearCount() {
            this.count_ = 0L;
            this.onChanged();
            return this;
         }

         private void ensureCardinalityIsMutable() {
            if ((this.bitField0_ & 1) == 0) {
               this.cardinality_ = DeprecatedStatistics.LongStatistics.mutableCopy(this.cardinality_);
               this.bitField0_ |= 1;
            }

         }

         public List<Long> getCardinalityList() {
            return (this.bitField0_ & 1) != 0 ? Collections.unmodifiableList(this.cardinality_) : this.cardinality_;
         }

         public int getCardinalityCount() {
            return this.cardinality_.size();
         }

         public long getCardinality(int index) {
            return this.cardinality_.getLong(index);
         }

         public DeprecatedStatistics.LongStatistics.Builder setCardinality(int index, long value) {
            this.ensureCardinalityIsMutable();
            this.cardinality_.setLong(index, value);
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.LongStatistics.Builder addCardinality(long value) {
            this.ensureCardinalityIsMutable();
            this.cardinality_.addLong(value);
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.LongStatistics.Builder addAllCardinality(Iterable<? extends Long> values) {
            this.ensureCardinalityIsMutable();
            AbstractMessageLite.Builder.addAll(values, this.cardinality_);
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.LongStatistics.Builder clearCardinality() {
            this.cardinality_ = DeprecatedStatistics.LongStatistics.emptyLongList();
            this.bitField0_ &= -2;
            this.onChanged();
            return this;
         }

         public long getCardinalitySize() {
            return this.cardinalitySize_;
         }

         public DeprecatedStatistics.LongStatistics.Builder setCardinalitySize(long value) {
            this.cardinalitySize_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.LongStatistics.Builder clearCardinalitySize() {
            this.cardinalitySize_ = 0L;
            this.onChanged();
            return this;
         }

         public boolean getHasNull() {
            return this.hasNull_;
         }

         public DeprecatedStatistics.LongStatistics.Builder setHasNull(boolean value) {
            this.hasNull_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.LongStatistics.Builder clearHasNull() {
            this.hasNull_ = false;
            this.onChanged();
            return this;
         }

         public final DeprecatedStatistics.LongStatistics.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
         }

         public final DeprecatedStatistics.LongStatistics.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
         }
      }
   }

   public static final class DoubleStatistics extends GeneratedMessageV3 implements DeprecatedStatistics.DoubleStatisticsOrBuilder {
      private static final long serialVersionUID = 0L;
      public static final int MINIMUM_FIELD_NUMBER = 1;
      private double minimum_;
      public static final int MAXIMUM_FIELD_NUMBER = 2;
      private double maximum_;
      public static final int SUM_FIELD_NUMBER = 3;
      private double sum_;
      public static final int SUMOVERFLOW_FIELD_NUMBER = 4;
      private boolean sumOverflow_;
      public static final int COUNT_FIELD_NUMBER = 5;
      private long count_;
      public static final int CARDINALITY_FIELD_NUMBER = 6;
      private Internal.DoubleList cardinality_;
      private int cardinalityMemoizedSerializedSize;
      public static final int CARDINALITYSIZE_FIELD_NUMBER = 7;
      private long cardinalitySize_;
      public static final int HASNULL_FIELD_NUMBER = 8;
      private boolean hasNull_;
      private byte memoizedIsInitialized;
      private static final DeprecatedStatistics.DoubleStatistics DEFAULT_INSTANCE = new DeprecatedStatistics.DoubleStatistics();
      private static final Parser<DeprecatedStatistics.DoubleStatistics> PARSER = new AbstractParser<DeprecatedStatistics.DoubleStatistics>() {
         public DeprecatedStatistics.DoubleStatistics parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new DeprecatedStatistics.DoubleStatistics(input, extensionRegistry);
         }
      };

      private DoubleStatistics(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.cardinalityMemoizedSerializedSize = -1;
         this.memoizedIsInitialized = -1;
      }

      private DoubleStatistics() {
         this.cardinalityMemoizedSerializedSize = -1;
         this.memoizedIsInitialized = -1;
         this.cardinality_ = emptyDoubleList();
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new DeprecatedStatistics.DoubleStatistics();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      private DoubleStatistics(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
               boolean done = false;

               while(true) {
                  while(!done) {
                     int tag = input.readTag();
                     switch(tag) {
                     case 0:
                        done = true;
                        break;
                     case 9:
                        this.minimum_ = input.readDouble();
                        break;
                     case 17:
                        this.maximum_ = input.readDouble();
                        break;
                     case 25:
                        this.sum_ = input.readDouble();
                        break;
                     case 32:
                        this.sumOverflow_ = input.readBool();
                        break;
                     case 40:
                        this.count_ = input.readSInt64();
                        break;
                     case 49:
                        if ((mutable_bitField0_ & 1) == 0) {
                           this.cardinality_ = newDoubleList();
                           mutable_bitField0_ |= 1;
                        }

                        this.cardinality_.addDouble(input.readDouble());
                        break;
                     case 50:
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        if ((mutable_bitField0_ & 1) == 0 && input.getBytesUntilLimit() > 0) {
                           this.cardinality_ = newDoubleList();
                           mutable_bitField0_ |= 1;
                        }

                        while(input.getBytesUntilLimit() > 0) {
                           this.cardinality_.addDouble(input.readDouble());
                        }

                        input.popLimit(limit);
                        break;
                     case 56:
                        this.cardinalitySize_ = input.readSInt64();
                        break;
                     case 64:
                        this.hasNull_ = input.readBool();
                        break;
                     default:
                        if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                           done = true;
                        }
                     }
                  }

                  return;
               }
            } catch (InvalidProtocolBufferException e) {
               throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
               throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
               if ((mutable_bitField0_ & 1) != 0) {
                  this.cardinality_.makeImmutable();
               }

               this.unknownFields = unknownFields.build();
               this.makeExtensionsImmutable();
            }
         }
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return DeprecatedStatistics.internal_static_column1_DoubleStatistics_descriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return DeprecatedStatistics.internal_static_column1_DoubleStatistics_fieldAccessorTable.ensureFieldAccessorsInitialized(DeprecatedStatistics.DoubleStatistics.class, DeprecatedStatistics.DoubleStatistics.Builder.class);
      }

      public double getMinimum() {
         return this.minimum_;
      }

      public double getMaximum() {
         return this.maximum_;
      }

      public double getSum() {
         return this.sum_;
      }

      public boolean getSumOverflow() {
         return this.sumOverflow_;
      }

      public long getCount() {
         return this.count_;
      }

      public List<Double> getCardinalityList() {
         return this.cardinality_;
      }

      public int getCardinalityCount() {
         return this.cardinality_.size();
      }

      public double getCardinality(int index) {
         return this.cardinality_.getDouble(index);
      }

      public long getCardinalitySize() {
         return this.cardinalitySize_;
      }

      public boolean getHasNull() {
         return this.hasNull_;
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         this.getSerializedSize();
         if (this.minimum_ != 0.0D) {
            output.writeDouble(1, this.minimum_);
         }

         if (this.maximum_ != 0.0D) {
            output.writeDouble(2, this.maximum_);
         }

         if (this.sum_ != 0.0D) {
            output.writeDouble(3, this.sum_);
         }

         if (this.sumOverflow_) {
            output.writeBool(4, this.sumOverflow_);
         }

         if (this.count_ != 0L) {
            output.writeSInt64(5, this.count_);
         }

         int i;
         if (this.getCardinalityList().size() > 0) {
            output.writeUInt32NoTag(50);
            output.writeUInt32NoTag(this.cardinalityMemoizedSerializedSize);
         }

         for(i = 0; i < this.cardinality_.size(); ++i) {
            output.writeDoubleNoTag(this.cardinality_.getDouble(i));
         }

         if (this.cardinalitySize_ != 0L) {
            output.writeSInt64(7, this.cardinalitySize_);
         }

         if (this.hasNull_) {
            output.writeBool(8, this.hasNull_);
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (this.minimum_ != 0.0D) {
               size += CodedOutputStream.computeDoubleSize(1, this.minimum_);
            }

            if (this.maximum_ != 0.0D) {
               size += CodedOutputStream.computeDoubleSize(2, this.maximum_);
            }

            if (this.sum_ != 0.0D) {
               size += CodedOutputStream.computeDoubleSize(3, this.sum_);
            }

            if (this.sumOverflow_) {
               size += CodedOutputStream.computeBoolSize(4, this.sumOverflow_);
            }

            if (this.count_ != 0L) {
               size += CodedOutputStream.computeSInt64Size(5, this.count_);
            }

            int dataSize = 0;
            dataSize = 8 * this.getCardinalityList().size();
            size += dataSize;
            if (!this.getCardinalityList().isEmpty()) {
               ++size;
               size += CodedOutputStream.computeInt32SizeNoTag(dataSize);
            }

            this.cardinalityMemoizedSerializedSize = dataSize;
            if (this.cardinalitySize_ != 0L) {
               size += CodedOutputStream.computeSInt64Size(7, this.cardinalitySize_);
            }

            if (this.hasNull_) {
               size += CodedOutputStream.computeBoolSize(8, this.hasNull_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof DeprecatedStatistics.DoubleStatistics)) {
            return super.equals(obj);
         } else {
            DeprecatedStatistics.DoubleStatistics other = (DeprecatedStatistics.DoubleStatistics)obj;
            if (Double.doubleToLongBits(this.getMinimum()) != Double.doubleToLongBits(other.getMinimum())) {
               return false;
            } else if (Double.doubleToLongBits(this.getMaximum()) != Double.doubleToLongBits(other.getMaximum())) {
               return false;
            } else if (Double.doubleToLongBits(this.getSum()) != Double.doubleToLongBits(other.getSum())) {
               return false;
            } else if (this.getSumOverflow() != other.getSumOverflow()) {
               return false;
            } else if (this.getCount() != other.getCount()) {
               return false;
            } else if (!this.getCardinalityList().equals(other.getCardinalityList())) {
               return false;
            } else if (this.getCardinalitySize() != other.getCardinalitySize()) {
               return false;
            } else if (this.getHasNull() != other.getHasNull()) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + Internal.hashLong(Double.doubleToLongBits(this.getMinimum()));
            hash = 37 * hash + 2;
            hash = 53 * hash + Internal.hashLong(Double.doubleToLongBits(this.getMaximum()));
            hash = 37 * hash + 3;
            hash = 53 * hash + Internal.hashLong(Double.doubleToLongBits(this.getSum()));
            hash = 37 * hash + 4;
            hash = 53 * hash + Internal.hashBoolean(this.getSumOverflow());
            hash = 37 * hash + 5;
            hash = 53 * hash + Internal.hashLong(this.getCount());
            if (this.getCardinalityCount() > 0) {
               hash = 37 * hash + 6;
               hash = 53 * hash + this.getCardinalityList().hashCode();
            }

            hash = 37 * hash + 7;
            hash = 53 * hash + Internal.hashLong(this.getCardinalitySize());
            hash = 37 * hash + 8;
            hash = 53 * hash + Internal.hashBoolean(this.getHasNull());
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static DeprecatedStatistics.DoubleStatistics parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static DeprecatedStatistics.DoubleStatistics parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static DeprecatedStatistics.DoubleStatistics parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static DeprecatedStatistics.DoubleStatistics parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static DeprecatedStatistics.DoubleStatistics parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static DeprecatedStatistics.DoubleStatistics parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static DeprecatedStatistics.DoubleStatistics parseFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static DeprecatedStatistics.DoubleStatistics parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static DeprecatedStatistics.DoubleStatistics parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static DeprecatedStatistics.DoubleStatistics parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static DeprecatedStatistics.DoubleStatistics parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static DeprecatedStatistics.DoubleStatistics parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public DeprecatedStatistics.DoubleStatistics.Builder newBuilderForType() {
         return newBuilder();
      }

      public static DeprecatedStatistics.DoubleStatistics.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static DeprecatedStatistics.DoubleStatistics.Builder newBuilder(DeprecatedStatistics.DoubleStatistics prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public DeprecatedStatistics.DoubleStatistics.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new DeprecatedStatistics.DoubleStatistics.Builder() : (new DeprecatedStatistics.DoubleStatistics.Builder()).mergeFrom(this);
      }

      protected DeprecatedStatistics.DoubleStatistics.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         DeprecatedStatistics.DoubleStatistics.Builder builder = new DeprecatedStatistics.DoubleStatistics.Builder(parent);
         return builder;
      }

      public static DeprecatedStatistics.DoubleStatistics getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<DeprecatedStatistics.DoubleStatistics> parser() {
         return PARSER;
      }

      public Parser<DeprecatedStatistics.DoubleStatistics> getParserForType() {
         return PARSER;
      }

      public DeprecatedStatistics.DoubleStatistics getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static final class Builder extends GeneratedMessageV3.Builder<DeprecatedStatistics.DoubleStatistics.Builder> implements DeprecatedStatistics.DoubleStatisticsOrBuilder {
         private int bitField0_;
         private double minimum_;
         private double maximum_;
         private double sum_;
         private boolean sumOverflow_;
         private long count_;
         private Internal.DoubleList cardinality_;
         private long cardinalitySize_;
         private boolean hasNull_;

         public static final Descriptors.Descriptor getDescriptor() {
            return DeprecatedStatistics.internal_static_column1_DoubleStatistics_descriptor;
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return DeprecatedStatistics.internal_static_column1_DoubleStatistics_fieldAccessorTable.ensureFieldAccessorsInitialized(DeprecatedStatistics.DoubleStatistics.class, DeprecatedStatistics.DoubleStatistics.Builder.class);
         }

         private Builder() {
            this.cardinality_ = DeprecatedStatistics.DoubleStatistics.emptyDoubleList();
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.cardinality_ = DeprecatedStatistics.DoubleStatistics.emptyDoubleList();
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (DeprecatedStatistics.DoubleStatistics.alwaysUseFieldBuilders) {
            }

         }

         public DeprecatedStatistics.DoubleStatistics.Builder clear() {
            super.clear();
            this.minimum_ = 0.0D;
            this.maximum_ = 0.0D;
            this.sum_ = 0.0D;
            this.sumOverflow_ = false;
            this.count_ = 0L;
            this.cardinality_ = DeprecatedStatistics.DoubleStatistics.emptyDoubleList();
            this.bitField0_ &= -2;
            this.cardinalitySize_ = 0L;
            this.hasNull_ = false;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return DeprecatedStatistics.internal_static_column1_DoubleStatistics_descriptor;
         }

         public DeprecatedStatistics.DoubleStatistics getDefaultInstanceForType() {
            return DeprecatedStatistics.DoubleStatistics.getDefaultInstance();
         }

         public DeprecatedStatistics.DoubleStatistics build() {
            DeprecatedStatistics.DoubleStatistics result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public DeprecatedStatistics.DoubleStatistics buildPartial() {
            DeprecatedStatistics.DoubleStatistics result = new DeprecatedStatistics.DoubleStatistics(this);
            int from_bitField0_ = this.bitField0_;
            result.minimum_ = this.minimum_;
            result.maximum_ = this.maximum_;
            result.sum_ = this.sum_;
            result.sumOverflow_ = this.sumOverflow_;
            result.count_ = this.count_;
            if ((this.bitField0_ & 1) != 0) {
               this.cardinality_.makeImmutable();
               this.bitField0_ &= -2;
            }

            result.cardinality_ = this.cardinality_;
            result.cardinalitySize_ = this.cardinalitySize_;
            result.hasNull_ = this.hasNull_;
            this.onBuilt();
            return result;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder clone() {
            return super.clone();
         }

         public DeprecatedStatistics.DoubleStatistics.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
         }

         public DeprecatedStatistics.DoubleStatistics.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
         }

         public DeprecatedStatistics.DoubleStatistics.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
         }

         public DeprecatedStatistics.DoubleStatistics.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
         }

         public DeprecatedStatistics.DoubleStatistics.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
         }

         public DeprecatedStatistics.DoubleStatistics.Builder mergeFrom(Message other) {
            if (other instanceof DeprecatedStatistics.DoubleStatistics) {
               return this.mergeFrom((DeprecatedStatistics.DoubleStatistics)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public DeprecatedStatistics.DoubleStatistics.Builder mergeFrom(DeprecatedStatistics.DoubleStatistics other) {
            if (other == DeprecatedStatistics.DoubleStatistics.getDefaultInstance()) {
                return this;
            } else {
               if (other.getMinimum() != 0.0D) {
                  this.setMinimum(other.getMinimum());
               }

               if (other.getMaximum() != 0.0D) {
                  this.setMaximum(other.getMaximum());
               }

               if (other.getSum() != 0.0D) {
                  this.setSum(other.getSum());
               }

               if (other.getSumOverflow()) {
                  this.setSumOverflow(other.getSumOverflow());
               }

               if (other.getCount() != 0L) {
                  this.setCount(other.getCount());
               }

               if (!other.cardinality_.isEmpty()) {
                  if (this.cardinality_.isEmpty()) {
                     this.cardinality_ = other.cardinality_;
                     this.bitField0_ &= -2;
                  } else {
                     this.ensureCardinalityIsMutable();
                     this.cardinality_.addAll(other.cardinality_);
                  }

                  this.onChanged();
               }

               if (other.getCardinalitySize() != 0L) {
                  this.setCardinalitySize(other.getCardinalitySize());
               }

               if (other.getHasNull()) {
                  this.setHasNull(other.getHasNull());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return true;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            DeprecatedStatistics.DoubleStatistics parsedMessage = null;

            try {
               parsedMessage = (DeprecatedStatistics.DoubleStatistics)DeprecatedStatistics.DoubleStatistics.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (DeprecatedStatistics.DoubleStatistics)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         public double getMinimum() {
            return this.minimum_;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder setMinimum(double value) {
            this.minimum_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder clearMinimum() {
            this.minimum_ = 0.0D;
            this.onChanged();
            return this;
         }

         public double getMaximum() {
            return this.maximum_;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder setMaximum(double value) {
            this.maximum_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder clearMaximum() {
            this.maximum_ = 0.0D;
            this.onChanged();
            return this;
         }

         public double getSum() {
            return this.sum_;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder setSum(double value) {
            this.sum_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder clearSum() {
            this.sum_ = 0.0D;
            this.onChanged();
            return this;
         }

         public boolean getSumOverflow() {
            return this.sumOverflow_;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder setSumOverflow(boolean value) {
            this.sumOverflow_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder clearSumOverflow() {
            this.sumOverflow_ = false;
            this.onChanged();
            return this;
         }

         public long getCount() {
            return this.count_;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder setCount(long value) {
            this.count_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder clearCount() {
            this.count_ = 0L;
            this.onChanged();
            return this;
         }

         private void ensureCardinalityIsMutable() {
            if ((this.bitField0_ & 1) == 0) {
               this.cardinality_ = DeprecatedStatistics.DoubleStatistics.mutableCopy(this.cardinality_);
               this.bitField0_ |= 1;
            }

         }

         public List<Double> getCardinalityList() {
            return (this.bitField0_ & 1) != 0 ? Collections.unmodifiableList(this.cardinality_) : this.cardinality_;
         }

         public int getCardinalityCount() {
            return this.cardinality_.size();
         }

         public double getCardinality(int index) {
            return this.cardinality_.getDouble(index);
         }

         public DeprecatedStatistics.DoubleStatistics.Builder setCardinality(int index, double value) {
            this.ensureCardinalityIsMutable();
            this.cardinality_.setDouble(index, value);
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder addCardinality(double value) {
            this.ensureCardinalityIsMutable();
            this.cardinality_.addDouble(value);
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder addAllCardinality(Iterable<? extends Double> values) {
            this.ensureCardinalityIsMutable();
            AbstractMessageLite.Builder.addAll(values, this.cardinality_);
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder clearCardinality() {
            this.cardinality_ = DeprecatedStatistics.DoubleStatistics.emptyDoubleList();
            this.bitField0_ &= -2;
            this.onChanged();
            return this;
         }

         public long getCardinalitySize() {
            return this.cardinalitySize_;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder setCardinalitySize(long value) {
            this.cardinalitySize_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder clearCardinalitySize() {
            this.cardinalitySize_ = 0L;
            this.onChanged();
            return this;
         }

         public boolean getHasNull() {
            return this.hasNull_;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder setHasNull(boolean value) {
            this.hasNull_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DoubleStatistics.Builder clearHasNull() {
            this.hasNull_ = false;
            this.onChanged();
            return this;
         }

         public final DeprecatedStatistics.DoubleStatistics.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
         }

         public final DeprecatedStatistics.DoubleStatistics.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
         }
      }
   }

   public static final class StringStatistics extends GeneratedMessageV3 implements DeprecatedStatistics.StringStatisticsOrBuilder {
      private static final long serialVersionUID = 0L;
      public static final int LOWERBOUND_FIELD_NUMBER = 1;
      private volatile Object lowerBound_;
      public static final int UPPERBOUND_FIELD_NUMBER = 2;
      private volatile Object upperBound_;
      public static final int COUNT_FIELD_NUMBER = 3;
      private long count_;
      public static final int CARDINALITY_FIELD_NUMBER = 4;
      private LazyStringList cardinality_;
      public static final int CARDINALITYSIZE_FIELD_NUMBER = 5;
      private long cardinalitySize_;
      public static final int HASNULL_FIELD_NUMBER = 6;
      private boolean hasNull_;
      private byte memoizedIsInitialized;
      private static final DeprecatedStatistics.StringStatistics DEFAULT_INSTANCE = new DeprecatedStatistics.StringStatistics();
      private static final Parser<DeprecatedStatistics.StringStatistics> PARSER = new AbstractParser<DeprecatedStatistics.StringStatistics>() {
         public DeprecatedStatistics.StringStatistics parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new DeprecatedStatistics.StringStatistics(input, extensionRegistry);
         }
      };

      private StringStatistics(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private StringStatistics() {
         this.memoizedIsInitialized = -1;
         this.lowerBound_ = "";
         this.upperBound_ = "";
         this.cardinality_ = LazyStringArrayList.EMPTY;
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new DeprecatedStatistics.StringStatistics();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      private StringStatistics(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
               boolean done = false;

               while(true) {
                  while(true) {
                     while(!done) {
                        int tag = input.readTag();
                        switch(tag) {
                        case 0:
                           done = true;
                           break;
                        case 10:
                           String s = input.readStringRequireUtf8();
                           this.lowerBound_ = s;
                           break;
                        case 18:
                           s = input.readStringRequireUtf8();
                           this.upperBound_ = s;
                           break;
                        case 24:
                           this.count_ = input.readSInt64();
                           break;
                        case 34:
                           s = input.readStringRequireUtf8();
                           if ((mutable_bitField0_ & 1) == 0) {
                              this.cardinality_ = new LazyStringArrayList();
                              mutable_bitField0_ |= 1;
                           }

                           this.cardinality_.add(s);
                           break;
                        case 40:
                           this.cardinalitySize_ = input.readSInt64();
                           break;
                        case 48:
                           this.hasNull_ = input.readBool();
                           break;
                        default:
                           if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                              done = true;
                           }
                        }
                     }

                     return;
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
               throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
               if ((mutable_bitField0_ & 1) != 0) {
                  this.cardinality_ = this.cardinality_.getUnmodifiableView();
               }

               this.unknownFields = unknownFields.build();
               this.makeExtensionsImmutable();
            }
         }
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return DeprecatedStatistics.internal_static_column1_StringStatistics_descriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return DeprecatedStatistics.internal_static_column1_StringStatistics_fieldAccessorTable.ensureFieldAccessorsInitialized(DeprecatedStatistics.StringStatistics.class, DeprecatedStatistics.StringStatistics.Builder.class);
      }

      public String getLowerBound() {
         Object ref = this.lowerBound_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.lowerBound_ = s;
            return s;
         }
      }

      public ByteString getLowerBoundBytes() {
         Object ref = this.lowerBound_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.lowerBound_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public String getUpperBound() {
         Object ref = this.upperBound_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.upperBound_ = s;
            return s;
         }
      }

      public ByteString getUpperBoundBytes() {
         Object ref = this.upperBound_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.upperBound_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public long getCount() {
         return this.count_;
      }

      public ProtocolStringList getCardinalityList() {
         return this.cardinality_;
      }

      public int getCardinalityCount() {
         return this.cardinality_.size();
      }

      public String getCardinality(int index) {
         return this.cardinality_.get(index);
      }

      public ByteString getCardinalityBytes(int index) {
         return this.cardinality_.getByteString(index);
      }

      public long getCardinalitySize() {
         return this.cardinalitySize_;
      }

      public boolean getHasNull() {
         return this.hasNull_;
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         if (!this.getLowerBoundBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, this.lowerBound_);
         }

         if (!this.getUpperBoundBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, this.upperBound_);
         }

         if (this.count_ != 0L) {
            output.writeSInt64(3, this.count_);
         }

         for(int i = 0; i < this.cardinality_.size(); ++i) {
            GeneratedMessageV3.writeString(output, 4, this.cardinality_.getRaw(i));
         }

         if (this.cardinalitySize_ != 0L) {
            output.writeSInt64(5, this.cardinalitySize_);
         }

         if (this.hasNull_) {
            output.writeBool(6, this.hasNull_);
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (!this.getLowerBoundBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(1, this.lowerBound_);
            }

            if (!this.getUpperBoundBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(2, this.upperBound_);
            }

            if (this.count_ != 0L) {
               size += CodedOutputStream.computeSInt64Size(3, this.count_);
            }

            int dataSize = 0;

            for(int i = 0; i < this.cardinality_.size(); ++i) {
               dataSize += computeStringSizeNoTag(this.cardinality_.getRaw(i));
            }

            size += dataSize;
            size += 1 * this.getCardinalityList().size();
            if (this.cardinalitySize_ != 0L) {
               size += CodedOutputStream.computeSInt64Size(5, this.cardinalitySize_);
            }

            if (this.hasNull_) {
               size += CodedOutputStream.computeBoolSize(6, this.hasNull_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof DeprecatedStatistics.StringStatistics)) {
            return super.equals(obj);
         } else {
            DeprecatedStatistics.StringStatistics other = (DeprecatedStatistics.StringStatistics)obj;
            if (!this.getLowerBound().equals(other.getLowerBound())) {
               return false;
            } else if (!this.getUpperBound().equals(other.getUpperBound())) {
               return false;
            } else if (this.getCount() != other.getCount()) {
               return false;
            } else if (!this.getCardinalityList().equals(other.getCardinalityList())) {
               return false;
            } else if (this.getCardinalitySize() != other.getCardinalitySize()) {
               return false;
            } else if (this.getHasNull() != other.getHasNull()) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getLowerBound().hashCode();
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getUpperBound().hashCode();
            hash = 37 * hash + 3;
            hash = 53 * hash + Internal.hashLong(this.getCount());
            if (this.getCardinalityCount() > 0) {
               hash = 37 * hash + 4;
               hash = 53 * hash + this.getCardinalityList().hashCode();
            }

            hash = 37 * hash + 5;
            hash = 53 * hash + Internal.hashLong(this.getCardinalitySize());
            hash = 37 * hash + 6;
            hash = 53 * hash + Internal.hashBoolean(this.getHasNull());
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static DeprecatedStatistics.StringStatistics parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static DeprecatedStatistics.StringStatistics parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static DeprecatedStatistics.StringStatistics parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static DeprecatedStatistics.StringStatistics parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static DeprecatedStatistics.StringStatistics parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static DeprecatedStatistics.StringStatistics parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static DeprecatedStatistics.StringStatistics parseFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static DeprecatedStatistics.StringStatistics parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static DeprecatedStatistics.StringStatistics parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static DeprecatedStatistics.StringStatistics parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static DeprecatedStatistics.StringStatistics parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static DeprecatedStatistics.StringStatistics parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public DeprecatedStatistics.StringStatistics.Builder newBuilderForType() {
         return newBuilder();
      }

      public static DeprecatedStatistics.StringStatistics.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static DeprecatedStatistics.StringStatistics.Builder newBuilder(DeprecatedStatistics.StringStatistics prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public DeprecatedStatistics.StringStatistics.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new DeprecatedStatistics.StringStatistics.Builder() : (new DeprecatedStatistics.StringStatistics.Builder()).mergeFrom(this);
      }

      protected DeprecatedStatistics.StringStatistics.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         DeprecatedStatistics.StringStatistics.Builder builder = new DeprecatedStatistics.StringStatistics.Builder(parent);
         return builder;
      }

      public static DeprecatedStatistics.StringStatistics getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<DeprecatedStatistics.StringStatistics> parser() {
         return PARSER;
      }

      public Parser<DeprecatedStatistics.StringStatistics> getParserForType() {
         return PARSER;
      }

      public DeprecatedStatistics.StringStatistics getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static final class Builder extends GeneratedMessageV3.Builder<DeprecatedStatistics.StringStatistics.Builder> implements DeprecatedStatistics.StringStatisticsOrBuilder {
         private int bitField0_;
         private Object lowerBound_;
         private Object upperBound_;
         private long count_;
         private LazyStringList cardinality_;
         private long cardinalitySize_;
         private boolean hasNull_;

         public static final Descriptors.Descriptor getDescriptor() {
            return DeprecatedStatistics.internal_static_column1_StringStatistics_descriptor;
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return DeprecatedStatistics.internal_static_column1_StringStatistics_fieldAccessorTable.ensureFieldAccessorsInitialized(DeprecatedStatistics.StringStatistics.class, DeprecatedStatistics.StringStatistics.Builder.class);
         }

         private Builder() {
            this.lowerBound_ = "";
            this.upperBound_ = "";
            this.cardinality_ = LazyStringArrayList.EMPTY;
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.lowerBound_ = "";
            this.upperBound_ = "";
            this.cardinality_ = LazyStringArrayList.EMPTY;
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (DeprecatedStatistics.StringStatistics.alwaysUseFieldBuilders) {
            }

         }

         public DeprecatedStatistics.StringStatistics.Builder clear() {
            super.clear();
            this.lowerBound_ = "";
            this.upperBound_ = "";
            this.count_ = 0L;
            this.cardinality_ = LazyStringArrayList.EMPTY;
            this.bitField0_ &= -2;
            this.cardinalitySize_ = 0L;
            this.hasNull_ = false;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return DeprecatedStatistics.internal_static_column1_StringStatistics_descriptor;
         }

         public DeprecatedStatistics.StringStatistics getDefaultInstanceForType() {
            return DeprecatedStatistics.StringStatistics.getDefaultInstance();
         }

         public DeprecatedStatistics.StringStatistics build() {
            DeprecatedStatistics.StringStatistics result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public DeprecatedStatistics.StringStatistics buildPartial() {
            DeprecatedStatistics.StringStatistics result = new DeprecatedStatistics.StringStatistics(this);
            int from_bitField0_ = this.bitField0_;
            result.lowerBound_ = this.lowerBound_;
            result.upperBound_ = this.upperBound_;
            result.count_ = this.count_;
            if ((this.bitField0_ & 1) != 0) {
               this.cardinality_ = this.cardinality_.getUnmodifiableView();
               this.bitField0_ &= -2;
            }

            result.cardinality_ = this.cardinality_;
            result.cardinalitySize_ = this.cardinalitySize_;
            result.hasNull_ = this.hasNull_;
            this.onBuilt();
            return result;
         }

         public DeprecatedStatistics.StringStatistics.Builder clone() {
            return super.clone();
         }

         public DeprecatedStatistics.StringStatistics.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
         }

         public DeprecatedStatistics.StringStatistics.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
         }

         public DeprecatedStatistics.StringStatistics.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
         }

         public DeprecatedStatistics.StringStatistics.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
         }

         public DeprecatedStatistics.StringStatistics.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
         }

         public DeprecatedStatistics.StringStatistics.Builder mergeFrom(Message other) {
            if (other instanceof DeprecatedStatistics.StringStatistics) {
               return this.mergeFrom((DeprecatedStatistics.StringStatistics)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public DeprecatedStatistics.StringStatistics.Builder mergeFrom(DeprecatedStatistics.StringStatistics other) {
            if (other == DeprecatedStatistics.StringStatistics.getDefaultInstance()) {
                return this;
            } else {
               if (!other.getLowerBound().isEmpty()) {
                  this.lowerBound_ = other.lowerBound_;
                  this.onChanged();
               }

               if (!other.getUpperBound().isEmpty()) {
                  this.upperBound_ = other.upperBound_;
                  this.onChanged();
               }

               if (other.getCount() != 0L) {
                  this.setCount(other.getCount());
               }

               if (!other.cardinality_.isEmpty()) {
                  if (this.cardinality_.isEmpty()) {
                     this.cardinality_ = other.cardinality_;
                     this.bitField0_ &= -2;
                  } else {
                     this.ensureCardinalityIsMutable();
                     this.cardinality_.addAll(other.cardinality_);
                  }

                  this.onChanged();
               }

               if (other.getCardinalitySize() != 0L) {
                  this.setCardinalitySize(other.getCardinalitySize());
               }

               if (other.getHasNull()) {
                  this.setHasNull(other.getHasNull());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return true;
         }

         public DeprecatedStatistics.StringStatistics.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            DeprecatedStatistics.StringStatistics parsedMessage = null;

            try {
               parsedMessage = (DeprecatedStatistics.StringStatistics)DeprecatedStatistics.StringStatistics.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (DeprecatedStatistics.StringStatistics)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         public String getLowerBound() {
            Object ref = this.lowerBound_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               this.lowerBound_ = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getLowerBoundBytes() {
            Object ref = this.lowerBound_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.lowerBound_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public DeprecatedStatistics.StringStatistics.Builder setLowerBound(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.lowerBound_ = value;
               this.onChanged();
               return this;
            }
         }

         public DeprecatedStatistics.StringStatistics.Builder clearLowerBound() {
            this.lowerBound_ = DeprecatedStatistics.StringStatistics.getDefaultInstance().getLowerBound();
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.StringStatistics.Builder setLowerBoundBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               DeprecatedStatistics.StringStatistics.checkByteStringIsUtf8(value);
               this.lowerBound_ = value;
               this.onChanged();
               return this;
            }
         }

         public String getUpperBound() {
            Object ref = this.upperBound_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               this.upperBound_ = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getUpperBoundBytes() {
            Object ref = this.upperBound_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.upperBound_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public DeprecatedStatistics.StringStatistics.Builder setUpperBound(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.upperBound_ = value;
               this.onChanged();
               return this;
            }
         }

         public DeprecatedStatistics.StringStatistics.Builder clearUpperBound() {
            this.upperBound_ = DeprecatedStatistics.StringStatistics.getDefaultInstance().getUpperBound();
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.StringStatistics.Builder setUpperBoundBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               DeprecatedStatistics.StringStatistics.checkByteStringIsUtf8(value);
               this.upperBound_ = value;
               this.onChanged();
               return this;
            }
         }

         public long getCount() {
            return this.count_;
         }

         public DeprecatedStatistics.StringStatistics.Builder setCount(long value) {
            this.count_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.StringStatistics.Builder clearCount() {
            this.count_ = 0L;
            this.onChanged();
            return this;
         }

         private void ensureCardinalityIsMutable() {
            if ((this.bitField0_ & 1) == 0) {
               this.cardinality_ = new LazyStringArrayList(this.cardinality_);
               this.bitField0_ |= 1;
            }

         }

         public ProtocolStringList getCardinalityList() {
            return this.cardinality_.getUnmodifiableView();
         }

         public int getCardinalityCount() {
            return this.cardinality_.size();
         }

         public String getCardinality(int index) {
            return this.cardinality_.get(index);
         }

         public ByteString getCardinalityBytes(int index) {
            return this.cardinality_.getByteString(index);
         }

         public DeprecatedStatistics.StringStatistics.Builder setCardinality(int index, String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.ensureCardinalityIsMutable();
               this.cardinality_.set(index, value);
               this.onChanged();
               return this;
            }
         }

         public DeprecatedStatistics.StringStatistics.Builder addCardinality(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.ensureCardinalityIsMutable();
               this.cardinality_.add(value);
               this.onChanged();
               return this;
            }
         }

         public DeprecatedStatistics.StringStatistics.Builder addAllCardinality(Iterable<String> values) {
            this.ensureCardinalityIsMutable();
            AbstractMessageLite.Builder.addAll(values, this.cardinality_);
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.StringStatistics.Builder clearCardinality() {
            this.cardinality_ = LazyStringArrayList.EMPTY;
            this.bitField0_ &= -2;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.StringStatistics.Builder addCardinalityBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               DeprecatedStatistics.StringStatistics.checkByteStringIsUtf8(value);
               this.ensureCardinalityIsMutable();
               this.cardinality_.add(value);
               this.onChanged();
               return this;
            }
         }

         public long getCardinalitySize() {
            return this.cardinalitySize_;
         }

         public DeprecatedStatistics.StringStatistics.Builder setCardinalitySize(long value) {
            this.cardinalitySize_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.StringStatistics.Builder clearCardinalitySize() {
            this.cardinalitySize_ = 0L;
            this.onChanged();
            return this;
         }

         public boolean getHasNull() {
            return this.hasNull_;
         }

         public DeprecatedStatistics.StringStatistics.Builder setHasNull(boolean value) {
            this.hasNull_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.StringStatistics.Builder clearHasNull() {
            this.hasNull_ = false;
            this.onChanged();
            return this;
         }

         public final DeprecatedStatistics.StringStatistics.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
         }

         public final DeprecatedStatistics.StringStatistics.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
         }
      }
   }

   public static final class DateStatistics extends GeneratedMessageV3 implements DeprecatedStatistics.DateStatisticsOrBuilder {
      private static final long serialVersionUID = 0L;
      public static final int MINIMUM_FIELD_NUMBER = 1;
      private int minimum_;
      public static final int MAXIMUM_FIELD_NUMBER = 2;
      private int maximum_;
      public static final int COUNT_FIELD_NUMBER = 3;
      private long count_;
      public static final int CARDINALITY_FIELD_NUMBER = 4;
      private Internal.LongList cardinality_;
      private int cardinalityMemoizedSerializedSize;
      public static final int CARDINALITYSIZE_FIELD_NUMBER = 5;
      private long cardinalitySize_;
      public static final int HASNULL_FIELD_NUMBER = 6;
      private boolean hasNull_;
      private byte memoizedIsInitialized;
      private static final DeprecatedStatistics.DateStatistics DEFAULT_INSTANCE = new DeprecatedStatistics.DateStatistics();
      private static final Parser<DeprecatedStatistics.DateStatistics> PARSER = new AbstractParser<DeprecatedStatistics.DateStatistics>() {
         public DeprecatedStatistics.DateStatistics parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new DeprecatedStatistics.DateStatistics(input, extensionRegistry);
         }
      };

      private DateStatistics(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.cardinalityMemoizedSerializedSize = -1;
         this.memoizedIsInitialized = -1;
      }

      private DateStatistics() {
         this.cardinalityMemoizedSerializedSize = -1;
         this.memoizedIsInitialized = -1;
         this.cardinality_ = emptyLongList();
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new DeprecatedStatistics.DateStatistics();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      private DateStatistics(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
               boolean done = false;

               while(true) {
                  while(!done) {
                     int tag = input.readTag();
                     switch(tag) {
                     case 0:
                        done = true;
                        break;
                     case 8:
                        this.minimum_ = input.readSInt32();
                        break;
                     case 16:
                        this.maximum_ = input.readSInt32();
                        break;
                     case 24:
                        this.count_ = input.readSInt64();
                        break;
                     case 32:
                        if ((mutable_bitField0_ & 1) == 0) {
                           this.cardinality_ = newLongList();
                           mutable_bitField0_ |= 1;
                        }

                        this.cardinality_.addLong(input.readSInt64());
                        break;
                     case 34:
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        if ((mutable_bitField0_ & 1) == 0 && input.getBytesUntilLimit() > 0) {
                           this.cardinality_ = newLongList();
                           mutable_bitField0_ |= 1;
                        }

                        while(input.getBytesUntilLimit() > 0) {
                           this.cardinality_.addLong(input.readSInt64());
                        }

                        input.popLimit(limit);
                        break;
                     case 40:
                        this.cardinalitySize_ = input.readSInt64();
                        break;
                     case 48:
                        this.hasNull_ = input.readBool();
                        break;
                     default:
                        if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                           done = true;
                        }
                     }
                  }

                  return;
               }
            } catch (InvalidProtocolBufferException e) {
               throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
               throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
               if ((mutable_bitField0_ & 1) != 0) {
                  this.cardinality_.makeImmutable();
               }

               this.unknownFields = unknownFields.build();
               this.makeExtensionsImmutable();
            }
         }
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return DeprecatedStatistics.internal_static_column1_DateStatistics_descriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return DeprecatedStatistics.internal_static_column1_DateStatistics_fieldAccessorTable.ensureFieldAccessorsInitialized(DeprecatedStatistics.DateStatistics.class, DeprecatedStatistics.DateStatistics.Builder.class);
      }

      public int getMinimum() {
         return this.minimum_;
      }

      public int getMaximum() {
         return this.maximum_;
      }

      public long getCount() {
         return this.count_;
      }

      public List<Long> getCardinalityList() {
         return this.cardinality_;
      }

      public int getCardinalityCount() {
         return this.cardinality_.size();
      }

      public long getCardinality(int index) {
         return this.cardinality_.getLong(index);
      }

      public long getCardinalitySize() {
         return this.cardinalitySize_;
      }

      public boolean getHasNull() {
         return this.hasNull_;
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         this.getSerializedSize();
         if (this.minimum_ != 0) {
            output.writeSInt32(1, this.minimum_);
         }

         if (this.maximum_ != 0) {
            output.writeSInt32(2, this.maximum_);
         }

         if (this.count_ != 0L) {
            output.writeSInt64(3, this.count_);
         }

         int i;
         if (this.getCardinalityList().size() > 0) {
            output.writeUInt32NoTag(34);
            output.writeUInt32NoTag(this.cardinalityMemoizedSerializedSize);
         }

         for(i = 0; i < this.cardinality_.size(); ++i) {
            output.writeSInt64NoTag(this.cardinality_.getLong(i));
         }

         if (this.cardinalitySize_ != 0L) {
            output.writeSInt64(5, this.cardinalitySize_);
         }

         if (this.hasNull_) {
            output.writeBool(6, this.hasNull_);
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (this.minimum_ != 0) {
               size += CodedOutputStream.computeSInt32Size(1, this.minimum_);
            }

            if (this.maximum_ != 0) {
               size += CodedOutputStream.computeSInt32Size(2, this.maximum_);
            }

            if (this.count_ != 0L) {
               size += CodedOutputStream.computeSInt64Size(3, this.count_);
            }

            int dataSize = 0;

            for(int i = 0; i < this.cardinality_.size(); ++i) {
               dataSize += CodedOutputStream.computeSInt64SizeNoTag(this.cardinality_.getLong(i));
            }

            size += dataSize;
            if (!this.getCardinalityList().isEmpty()) {
               ++size;
               size += CodedOutputStream.computeInt32SizeNoTag(dataSize);
            }

            this.cardinalityMemoizedSerializedSize = dataSize;
            if (this.cardinalitySize_ != 0L) {
               size += CodedOutputStream.computeSInt64Size(5, this.cardinalitySize_);
            }

            if (this.hasNull_) {
               size += CodedOutputStream.computeBoolSize(6, this.hasNull_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof DeprecatedStatistics.DateStatistics)) {
            return super.equals(obj);
         } else {
            DeprecatedStatistics.DateStatistics other = (DeprecatedStatistics.DateStatistics)obj;
            if (this.getMinimum() != other.getMinimum()) {
                return false;
            } else if (this.getMaximum() != other.getMaximum()) {
                return false;
            } else if (this.getCount() != other.getCount()) {
                return false;
            } else if (!this.getCardinalityList().equals(other.getCardinalityList())) {
                return false;
            } else if (this.getCardinalitySize() != other.getCardinalitySize()) {
                return false;
            } else if (this.getHasNull() != other.getHasNull()) {
                return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getMinimum();
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getMaximum();
            hash = 37 * hash + 3;
            hash = 53 * hash + Internal.hashLong(this.getCount());
            if (this.getCardinalityCount() > 0) {
               hash = 37 * hash + 4;
               hash = 53 * hash + this.getCardinalityList().hashCode();
            }

            hash = 37 * hash + 5;
            hash = 53 * hash + Internal.hashLong(this.getCardinalitySize());
            hash = 37 * hash + 6;
            hash = 53 * hash + Internal.hashBoolean(this.getHasNull());
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static DeprecatedStatistics.DateStatistics parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static DeprecatedStatistics.DateStatistics parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static DeprecatedStatistics.DateStatistics parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static DeprecatedStatistics.DateStatistics parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static DeprecatedStatistics.DateStatistics parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static DeprecatedStatistics.DateStatistics parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static DeprecatedStatistics.DateStatistics parseFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static DeprecatedStatistics.DateStatistics parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static DeprecatedStatistics.DateStatistics parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static DeprecatedStatistics.DateStatistics parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static DeprecatedStatistics.DateStatistics parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static DeprecatedStatistics.DateStatistics parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public DeprecatedStatistics.DateStatistics.Builder newBuilderForType() {
         return newBuilder();
      }

      public static DeprecatedStatistics.DateStatistics.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static DeprecatedStatistics.DateStatistics.Builder newBuilder(DeprecatedStatistics.DateStatistics prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public DeprecatedStatistics.DateStatistics.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new DeprecatedStatistics.DateStatistics.Builder() : (new DeprecatedStatistics.DateStatistics.Builder()).mergeFrom(this);
      }

      protected DeprecatedStatistics.DateStatistics.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         DeprecatedStatistics.DateStatistics.Builder builder = new DeprecatedStatistics.DateStatistics.Builder(parent);
         return builder;
      }

      public static DeprecatedStatistics.DateStatistics getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<DeprecatedStatistics.DateStatistics> parser() {
         return PARSER;
      }

      public Parser<DeprecatedStatistics.DateStatistics> getParserForType() {
         return PARSER;
      }

      public DeprecatedStatistics.DateStatistics getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static final class Builder extends GeneratedMessageV3.Builder<DeprecatedStatistics.DateStatistics.Builder> implements DeprecatedStatistics.DateStatisticsOrBuilder {
         private int bitField0_;
         private int minimum_;
         private int maximum_;
         private long count_;
         private Internal.LongList cardinality_;
         private long cardinalitySize_;
         private boolean hasNull_;

         public static final Descriptors.Descriptor getDescriptor() {
            return DeprecatedStatistics.internal_static_column1_DateStatistics_descriptor;
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return DeprecatedStatistics.internal_static_column1_DateStatistics_fieldAccessorTable.ensureFieldAccessorsInitialized(DeprecatedStatistics.DateStatistics.class, DeprecatedStatistics.DateStatistics.Builder.class);
         }

         private Builder() {
            this.cardinality_ = DeprecatedStatistics.DateStatistics.emptyLongList();
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.cardinality_ = DeprecatedStatistics.DateStatistics.emptyLongList();
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (DeprecatedStatistics.DateStatistics.alwaysUseFieldBuilders) {
            }

         }

         public DeprecatedStatistics.DateStatistics.Builder clear() {
            super.clear();
            this.minimum_ = 0;
            this.maximum_ = 0;
            this.count_ = 0L;
            this.cardinality_ = DeprecatedStatistics.DateStatistics.emptyLongList();
            this.bitField0_ &= -2;
            this.cardinalitySize_ = 0L;
            this.hasNull_ = false;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return DeprecatedStatistics.internal_static_column1_DateStatistics_descriptor;
         }

         public DeprecatedStatistics.DateStatistics getDefaultInstanceForType() {
            return DeprecatedStatistics.DateStatistics.getDefaultInstance();
         }

         public DeprecatedStatistics.DateStatistics build() {
            DeprecatedStatistics.DateStatistics result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public DeprecatedStatistics.DateStatistics buildPartial() {
            DeprecatedStatistics.DateStatistics result = new DeprecatedStatistics.DateStatistics(this);
            int from_bitField0_ = this.bitField0_;
            result.minimum_ = this.minimum_;
            result.maximum_ = this.maximum_;
            result.count_ = this.count_;
            if ((this.bitField0_ & 1) != 0) {
               this.cardinality_.makeImmutable();
               this.bitField0_ &= -2;
            }

            result.cardinality_ = this.cardinality_;
            result.cardinalitySize_ = this.cardinalitySize_;
            result.hasNull_ = this.hasNull_;
            this.onBuilt();
            return result;
         }

         public DeprecatedStatistics.DateStatistics.Builder clone() {
            return super.clone();
         }

         public DeprecatedStatistics.DateStatistics.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
         }

         public DeprecatedStatistics.DateStatistics.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
         }

         public DeprecatedStatistics.DateStatistics.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
         }

         public DeprecatedStatistics.DateStatistics.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
         }

         public DeprecatedStatistics.DateStatistics.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
         }

         public DeprecatedStatistics.DateStatistics.Builder mergeFrom(Message other) {
            if (other instanceof DeprecatedStatistics.DateStatistics) {
               return this.mergeFrom((DeprecatedStatistics.DateStatistics)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public DeprecatedStatistics.DateStatistics.Builder mergeFrom(DeprecatedStatistics.DateStatistics other) {
            if (other == DeprecatedStatistics.DateStatistics.getDefaultInstance()) {
                return this;
            } else {
               if (other.getMinimum() != 0) {
                  this.setMinimum(other.getMinimum());
               }

               if (other.getMaximum() != 0) {
                  this.setMaximum(other.getMaximum());
               }

               if (other.getCount() != 0L) {
                  this.setCount(other.getCount());
               }

               if (!other.cardinality_.isEmpty()) {
                  if (this.cardinality_.isEmpty()) {
                     this.cardinality_ = other.cardinality_;
                     this.bitField0_ &= -2;
                  } else {
                     this.ensureCardinalityIsMutable();
                     this.cardinality_.addAll(other.cardinality_);
                  }

                  this.onChanged();
               }

               if (other.getCardinalitySize() != 0L) {
                  this.setCardinalitySize(other.getCardinalitySize());
               }

               if (other.getHasNull()) {
                  this.setHasNull(other.getHasNull());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return true;
         }

         public DeprecatedStatistics.DateStatistics.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            DeprecatedStatistics.DateStatistics parsedMessage = null;

            try {
               parsedMessage = (DeprecatedStatistics.DateStatistics)DeprecatedStatistics.DateStatistics.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (DeprecatedStatistics.DateStatistics)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         public int getMinimum() {
            return this.minimum_;
         }

         public DeprecatedStatistics.DateStatistics.Builder setMinimum(int value) {
            this.minimum_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DateStatistics.Builder clearMinimum() {
            this.minimum_ = 0;
            this.onChanged();
            return this;
         }

         public int getMaximum() {
            return this.maximum_;
         }

         public DeprecatedStatistics.DateStatistics.Builder setMaximum(int value) {
            this.maximum_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DateStatistics.Builder clearMaximum() {
            this.maximum_ = 0;
            this.onChanged();
            return this;
         }

         public long getCount() {
            return this.count_;
         }

         public DeprecatedStatistics.DateStatistics.Builder setCount(long value) {
            this.count_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DateStatistics.Builder clearCount() {
            this.count_ = 0L;
            this.onChanged();
            return this;
         }

         private void ensureCardinalityIsMutable() {
            if ((this.bitField0_ & 1) == 0) {
               this.cardinality_ = DeprecatedStatistics.DateStatistics.mutableCopy(this.cardinality_);
               this.bitField0_ |= 1;
            }

         }

         public List<Long> getCardinalityList() {
            return (this.bitField0_ & 1) != 0 ? Collections.unmodifiableList(this.cardinality_) : this.cardinality_;
         }

         public int getCardinalityCount() {
            return this.cardinality_.size();
         }

         public long getCardinality(int index) {
            return this.cardinality_.getLong(index);
         }

         public DeprecatedStatistics.DateStatistics.Builder setCardinality(int index, long value) {
            this.ensureCardinalityIsMutable();
            this.cardinality_.setLong(index, value);
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DateStatistics.Builder addCardinality(long value) {
            this.ensureCardinalityIsMutable();
            this.cardinality_.addLong(value);
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DateStatistics.Builder addAllCardinality(Iterable<? extends Long> values) {
            this.ensureCardinalityIsMutable();
            AbstractMessageLite.Builder.addAll(values, this.cardinality_);
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DateStatistics.Builder clearCardinality() {
            this.cardinality_ = DeprecatedStatistics.DateStatistics.emptyLongList();
            this.bitField0_ &= -2;
            this.onChanged();
            return this;
         }

         public long getCardinalitySize() {
            return this.cardinalitySize_;
         }

         public DeprecatedStatistics.DateStatistics.Builder setCardinalitySize(long value) {
            this.cardinalitySize_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DateStatistics.Builder clearCardinalitySize() {
            this.cardinalitySize_ = 0L;
            this.onChanged();
            return this;
         }

         public boolean getHasNull() {
            return this.hasNull_;
         }

         public DeprecatedStatistics.DateStatistics.Builder setHasNull(boolean value) {
            this.hasNull_ = value;
            this.onChanged();
            return this;
         }

         public DeprecatedStatistics.DateStatistics.Builder clearHasNull() {
            this.hasNull_ = false;
            this.onChanged();
            return this;
         }

         public final DeprecatedStatistics.DateStatistics.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
         }

         public final DeprecatedStatistics.DateStatistics.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
         }
      }
   }

   public interface DateStatisticsOrBuilder extends MessageOrBuilder {
      int getMinimum();

      int getMaximum();

      long getCount();

      List<Long> getCardinalityList();

      int getCardinalityCount();

      long getCardinality(int index);

      long getCardinalitySize();

      boolean getHasNull();
   }

   public interface StringStatisticsOrBuilder extends MessageOrBuilder {
      String getLowerBound();

      ByteString getLowerBoundBytes();

      String getUpperBound();

      ByteString getUpperBoundBytes();

      long getCount();

      List<String> getCardinalityList();

      int getCardinalityCount();

      String getCardinality(int index);

      ByteString getCardinalityBytes(int index);

      long getCardinalitySize();

      boolean getHasNull();
   }

   public interface DoubleStatisticsOrBuilder extends MessageOrBuilder {
      double getMinimum();

      double getMaximum();

      double getSum();

      boolean getSumOverflow();

      long getCount();

      List<Double> getCardinalityList();

      int getCardinalityCount();

      double getCardinality(int index);

      long getCardinalitySize();

      boolean getHasNull();
   }

   public interface LongStatisticsOrBuilder extends MessageOrBuilder {
      long getMinimum();

      long getMaximum();

      long getSum();

      boolean getSumOverflow();

      long getCount();

      List<Long> getCardinalityList();

      int getCardinalityCount();

      long getCardinality(int index);

      long getCardinalitySize();

      boolean getHasNull();
   }
}
