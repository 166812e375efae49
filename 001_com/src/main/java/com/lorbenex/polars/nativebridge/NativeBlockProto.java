/*
 * Represents one block of rows for the native bridge as an immutable protobuf message with three
 * fields: an int32 row count (field 1), a repeated list of VariableReferenceProto entries (field
 * 2) and a repeated list of NativeColumnProto entries (field 3). Raw bytes come in through the
 * static parseFrom overloads, which all go through PARSER into the stream-reading constructor.
 * Messages are also assembled with the nested Builder, whose buildPartial hands its lists to a new
 * instance. writeTo and getSerializedSize walk the fields in the same field-number order, and the
 * size and hash are cached on first use because an instance does not change after construction.
 * Tags the parser does not recognize are kept in unknownFields and written back out, so they
 * survive a parse-and-write round trip.
 */
package com.lorbenex.polars.nativebridge;

import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProtoOrBuilder;
import com.lorbenex.polars.protobuf.AbstractMessageLite;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements NativeBlockProtoOrBuilder so that read-only code can accept either a finished message
 * or a Builder that is still being filled.
 */
public final class NativeBlockProto extends GeneratedMessageV3 implements NativeBlockProtoOrBuilder {
   private static final long serialVersionUID = 0L;
   public static final int ROWSIZE_FIELD_NUMBER = 1;
   /**
    * Row count for the block; 0 is both the default and the value reported when field 1 never
    * appeared on the wire.
    */
   private int rowSize_;
   public static final int META_FIELD_NUMBER = 2;
   /**
    * Never null in any instance built here: it is the shared empty list, a list frozen at the end
    * of parsing, or the list handed over by Builder.buildPartial.
    */
   private List<VariableReferenceProto> meta_;
   public static final int COLUMNS_FIELD_NUMBER = 3;
   private List<NativeColumnProto> columns_;

   /**
    * Used only by Builder.buildPartial, which assigns rowSize_, meta_ and columns_ on the new
    * object right after this call.
    */
   private NativeBlockProto(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
   }

   /**
    * Starts both lists empty so that getters on the default instance, and on a parse of zero
    * bytes, return empty lists rather than null.
    */
   private NativeBlockProto() {
      this.meta_ = Collections.emptyList();
      this.columns_ = Collections.emptyList();
   }

   protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new NativeBlockProto();
   }

   public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
   }

   /**
    * Reads tags until end of input, filling fields as they arrive; a field that repeats on the
    * wire appends to its list, while a repeated row size keeps only the last value read.
    */
   private NativeBlockProto(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      this();
      // A null registry is rejected up front so that nested readMessage calls never receive one.
      if (extensionRegistry == null) {
         throw new NullPointerException();
      } else {
         // Bit 1 records that meta_ has been replaced by a private ArrayList and bit 2 the same
         // for columns_; the finally block uses these bits to decide which lists to freeze.
         int mutable_bitField0_ = 0;
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

         try {
            boolean done = false;

            while(!done) {
               // readTag returns 0 once the input is exhausted, which ends the loop through case
               // 0.
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  done = true;
                  break;
               // Tag 8 is (field 1 << 3) | wire type 0, a varint, so readInt32 consumes exactly
               // the row-size value.
               case 8:
                  this.rowSize_ = input.readInt32();
                  break;
               // Tag 18 is (field 2 << 3) | wire type 2, a length-delimited record holding one
               // VariableReferenceProto entry.
               case 18:
                  // On the first meta entry the shared empty list is swapped for a fresh
                  // ArrayList; the bit stops later entries from discarding what was already read.
                  if ((mutable_bitField0_ & 1) == 0) {
                     this.meta_ = new ArrayList<>();
                     mutable_bitField0_ |= 1;
                  }

                  this.meta_.add(input.readMessage(VariableReferenceProto.parser(), extensionRegistry));
                  break;
               // Tag 26 is (field 3 << 3) | wire type 2, one length-delimited NativeColumnProto
               // entry.
               case 26:
                  if ((mutable_bitField0_ & 2) == 0) {
                     this.columns_ = new ArrayList<>();
                     mutable_bitField0_ |= 2;
                  }

                  this.columns_.add(input.readMessage(NativeColumnProto.parser(), extensionRegistry));
                  break;
               default:
                  // Any other tag is stored in unknownFields; when parseUnknownField returns false
                  // the loop stops as though the input had ended.
                  if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                     done = true;
                  }
               }
            }
         } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception so that callers such as
            // Builder.mergeFrom can still merge what was read before the failure.
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            // Plain I/O failures are wrapped so that this constructor only ever throws
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
         } finally {
            // Only a list replaced during parsing needs wrapping; an untouched field still holds
            // the immutable empty list from this().
            if ((mutable_bitField0_ & 1) != 0) {
               this.meta_ = Collections.unmodifiableList(this.meta_);
            }

            if ((mutable_bitField0_ & 2) != 0) {
               this.columns_ = Collections.unmodifiableList(this.columns_);
            }

            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
         }

      }
   }

   public static final Descriptors.Descriptor getDescriptor() {
      return NativeServiceProto.internal_static_nativebridge_NativeBlockProto_descriptor;
   }

   protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return NativeServiceProto.internal_static_nativebridge_NativeBlockProto_fieldAccessorTable.ensureFieldAccessorsInitialized(NativeBlockProto.class, NativeBlockProto.Builder.class);
   }

   /**
    * Returns 0 when the field was absent, because zero is never written to the wire.
    */
   public int getRowSize() {
      return this.rowSize_;
   }

   /**
    * Returns the stored list itself without copying; it is either the immutable empty list, a list
    * frozen after parsing, or the list taken over from a Builder.
    */
   public List<VariableReferenceProto> getMetaList() {
      return this.meta_;
   }

   /**
    * Same list as getMetaList, typed as the read interface so it matches the Builder's signature.
    */
   public List<? extends VariableReferenceProtoOrBuilder> getMetaOrBuilderList() {
      return this.meta_;
   }

   public int getMetaCount() {
      return this.meta_.size();
   }

   /**
    * Bounds follow List.get: any index outside 0 to getMetaCount() - 1 throws
    * IndexOutOfBoundsException.
    */
   public VariableReferenceProto getMeta(int index) {
      return this.meta_.get(index);
   }

   public VariableReferenceProtoOrBuilder getMetaOrBuilder(int index) {
      return this.meta_.get(index);
   }

   /**
    * Returns the stored columns list without copying, under the same rules as getMetaList.
    */
   public List<NativeColumnProto> getColumnsList() {
      return this.columns_;
   }

   public List<? extends NativeColumnProtoOrBuilder> getColumnsOrBuilderList() {
      return this.columns_;
   }

   public int getColumnsCount() {
      return this.columns_.size();
   }

   public NativeColumnProto getColumns(int index) {
      return this.columns_.get(index);
   }

   public NativeColumnProtoOrBuilder getColumnsOrBuilder(int index) {
      return this.columns_.get(index);
   }

   /**
    * -1 means not yet checked and 1 means initialized; the cached byte avoids repeating the check.
    */
   private byte memoizedIsInitialized = -1;

   /**
    * No field of this message is required, so the first call simply stores 1 and every call
    * returns true.
    */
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

   /**
    * Writes fields in number order, skipping a zero row size, so a block with rowSize 0 and empty
    * lists writes only its unknown fields.
    */
   public void writeTo(CodedOutputStream output) throws IOException {
      if (this.rowSize_ != 0) {
         output.writeInt32(1, this.rowSize_);
      }

      // Each entry becomes its own field-2 record, which is the shape the parsing constructor
      // reads back one entry per tag.
      for(int i = 0; i < this.meta_.size(); ++i) {
         output.writeMessage(2, this.meta_.get(i));
      }

      for(int i = 0; i < this.columns_.size(); ++i) {
         output.writeMessage(3, this.columns_.get(i));
      }

      // Unknown fields kept from parsing go last, so re-serializing a parsed message keeps data
      // this class does not model.
      this.unknownFields.writeTo(output);
   }

   /**
    * Computes the exact number of bytes writeTo will emit; for example rowSize 5 with empty lists
    * and no unknown fields costs one tag byte plus one value byte, giving 2.
    */
   public int getSerializedSize() {
      int size = this.memoizedSize;
      // -1 marks a size not yet computed; caching is sound because an instance's fields are not
      // changed after construction.
      if (size != -1) {
         return size;
      } else {
         size = 0;
         // Must mirror the zero check in writeTo, or the reported size would disagree with the
         // bytes written.
         if (this.rowSize_ != 0) {
            size += CodedOutputStream.computeInt32Size(1, this.rowSize_);
         }

         for(int i = 0; i < this.meta_.size(); ++i) {
            size += CodedOutputStream.computeMessageSize(2, this.meta_.get(i));
         }

         for(int i = 0; i < this.columns_.size(); ++i) {
            size += CodedOutputStream.computeMessageSize(3, this.columns_.get(i));
         }

         size += this.unknownFields.getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   /**
    * Compares row size, both lists element by element, and unknown fields; two messages that
    * differ only in unknown fields are not equal.
    */
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof NativeBlockProto)) {
         // Objects of any other type are left to the superclass comparison rather than rejected
         // here.
         return super.equals(obj);
      } else {
         NativeBlockProto other = (NativeBlockProto)obj;
         if (this.getRowSize() != other.getRowSize()) {
            return false;
         } else if (!this.getMetaList().equals(other.getMetaList())) {
            return false;
         } else if (!this.getColumnsList().equals(other.getColumnsList())) {
            return false;
         } else if (!this.unknownFields.equals(other.unknownFields)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Mixes the descriptor, each field number and its value into one int and caches the result; a
    * hash that happens to come out as 0 is recomputed on every call because 0 marks an empty
    * cache.
    */
   public int hashCode() {
      if (this.memoizedHashCode != 0) {
         return this.memoizedHashCode;
      } else {
         int hash = 41;
         hash = 19 * hash + getDescriptor().hashCode();
         // Row size is always mixed in, even when 0, whereas the lists below contribute only when
         // non-empty.
         hash = 37 * hash + 1;
         hash = 53 * hash + this.getRowSize();
         // Skipping empty lists keeps the hash consistent with equals, since an empty list and an
         // absent field read the same.
         if (this.getMetaCount() > 0) {
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getMetaList().hashCode();
         }

         if (this.getColumnsCount() > 0) {
            hash = 37 * hash + 3;
            hash = 53 * hash + this.getColumnsList().hashCode();
         }

         hash = 29 * hash + this.unknownFields.hashCode();
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   /**
    * Each parseFrom overload hands its input to PARSER; malformed bytes raise
    * InvalidProtocolBufferException instead of returning a partial message.
    */
   public static NativeBlockProto parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static NativeBlockProto parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static NativeBlockProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static NativeBlockProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static NativeBlockProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static NativeBlockProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   /**
    * Stream variants go through parseWithIOException so that underlying I/O errors surface as
    * IOException rather than wrapped parse errors.
    */
   public static NativeBlockProto parseFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static NativeBlockProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   /**
    * Reads a varint length prefix before the message, so several blocks written back to back with
    * that prefix can be read from one stream in turn.
    */
   public static NativeBlockProto parseDelimitedFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
   }

   public static NativeBlockProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
   }

   public static NativeBlockProto parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static NativeBlockProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   public NativeBlockProto.Builder newBuilderForType() {
      return newBuilder();
   }

   /**
    * Starts from the default instance, which toBuilder turns into an empty Builder without
    * merging.
    */
   public static NativeBlockProto.Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
   }

   /**
    * Copies the prototype through mergeFrom, so a prototype with rowSize 0 leaves the new
    * builder's row size at its default of 0.
    */
   public static NativeBlockProto.Builder newBuilder(NativeBlockProto prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
   }

   public NativeBlockProto.Builder toBuilder() {
      // The default instance has nothing to merge, so it skips mergeFrom and returns a bare
      // Builder.
      return this == DEFAULT_INSTANCE ? new NativeBlockProto.Builder() : (new NativeBlockProto.Builder()).mergeFrom(this);
   }

   /**
    * Gives the new Builder a parent that it notifies of changes when it is nested inside another
    * builder.
    */
   protected NativeBlockProto.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      NativeBlockProto.Builder builder = new NativeBlockProto.Builder(parent);
      return builder;
   }

   /**
    * Mutable counterpart of the message; each list lives either in a plain list field or, once
    * requested, in a RepeatedFieldBuilderV3, and only one of the two is in use at a time.
    */
   public static final class Builder extends com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<NativeBlockProto.Builder> implements NativeBlockProtoOrBuilder {
      /**
       * Bit 1 set means meta_ is an ArrayList owned by this builder and safe to mutate; bit 2
       * means the same for columns_; when a bit is clear the list may be shared and is copied
       * before any change.
       */
      private int bitField0_;
      private int rowSize_;
      private List<VariableReferenceProto> meta_;
      /**
       * Null until a nested-builder accessor is first used; from then on it holds the meta entries
       * and meta_ is set to null.
       */
      private RepeatedFieldBuilderV3<VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder> metaBuilder_;
      private List<NativeColumnProto> columns_;
      private RepeatedFieldBuilderV3<NativeColumnProto, NativeColumnProto.Builder, NativeColumnProtoOrBuilder> columnsBuilder_;

      public static final Descriptors.Descriptor getDescriptor() {
         return NativeServiceProto.internal_static_nativebridge_NativeBlockProto_descriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return NativeServiceProto.internal_static_nativebridge_NativeBlockProto_fieldAccessorTable.ensureFieldAccessorsInitialized(NativeBlockProto.class, NativeBlockProto.Builder.class);
      }

      /**
       * Both lists begin as the shared empty list, with their ownership bits clear, so the first
       * edit allocates a private copy.
       */
      private Builder() {
         this.meta_ = Collections.emptyList();
         this.columns_ = Collections.emptyList();
         this.maybeForceBuilderInitialization();
      }

      private Builder(GeneratedMessageV3.BuilderParent parent) {
         super(parent);
         this.meta_ = Collections.emptyList();
         this.columns_ = Collections.emptyList();
         this.maybeForceBuilderInitialization();
      }

      /**
       * Under alwaysUseFieldBuilders both lists move into field builders at once instead of on
       * first nested-builder use.
       */
      private void maybeForceBuilderInitialization() {
         if (NativeBlockProto.alwaysUseFieldBuilders) {
            this.getMetaFieldBuilder();
            this.getColumnsFieldBuilder();
         }

      }

      /**
       * Resets every field to its default; a list already held by a field builder is emptied in
       * place so that handed-out nested builders stay attached to it.
       */
      public NativeBlockProto.Builder clear() {
         super.clear();
         this.rowSize_ = 0;
         if (this.metaBuilder_ == null) {
            this.meta_ = Collections.emptyList();
            // -2 is all bits set except the lowest, so this clears only the meta ownership bit;
            // for example bitField0_ 3 becomes 2.
            this.bitField0_ &= -2;
         } else {
            this.metaBuilder_.clear();
         }

         if (this.columnsBuilder_ == null) {
            this.columns_ = Collections.emptyList();
            this.bitField0_ &= -3;
         } else {
            this.columnsBuilder_.clear();
         }

         return this;
      }

      public Descriptors.Descriptor getDescriptorForType() {
         return NativeServiceProto.internal_static_nativebridge_NativeBlockProto_descriptor;
      }

      public NativeBlockProto getDefaultInstanceForType() {
         return NativeBlockProto.getDefaultInstance();
      }

      /**
       * isInitialized on the result is always true here, so build behaves like buildPartial.
       */
      public NativeBlockProto build() {
         NativeBlockProto result = this.buildPartial();
         if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
         } else {
            return result;
         }
      }

      /**
       * Creates the message and hands it the builder's current lists rather than copies.
       */
      public NativeBlockProto buildPartial() {
         NativeBlockProto result = new NativeBlockProto(this);
         int from_bitField0_ = this.bitField0_;
         result.rowSize_ = this.rowSize_;
         if (this.metaBuilder_ == null) {
            // Freezes the owned list and clears its bit, so a later edit on this builder copies
            // first instead of changing the list now held by result.
            if ((this.bitField0_ & 1) != 0) {
               this.meta_ = Collections.unmodifiableList(this.meta_);
               this.bitField0_ &= -2;
            }

            result.meta_ = this.meta_;
         } else {
            result.meta_ = this.metaBuilder_.build();
         }

         if (this.columnsBuilder_ == null) {
            if ((this.bitField0_ & 2) != 0) {
               this.columns_ = Collections.unmodifiableList(this.columns_);
               this.bitField0_ &= -3;
            }

            result.columns_ = this.columns_;
         } else {
            result.columns_ = this.columnsBuilder_.build();
         }

         // Marks the builder as built, so the next change calls onChanged on the parent again.
         this.onBuilt();
         return result;
      }

      public NativeBlockProto.Builder clone() {
         return super.clone();
      }

      public NativeBlockProto.Builder setField(Descriptors.FieldDescriptor field, Object value) {
         return super.setField(field, value);
      }

      public NativeBlockProto.Builder clearField(Descriptors.FieldDescriptor field) {
         return super.clearField(field);
      }

      public NativeBlockProto.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
         return super.clearOneof(oneof);
      }

      public NativeBlockProto.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
         return super.setRepeatedField(field, index, value);
      }

      public NativeBlockProto.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
         return super.addRepeatedField(field, value);
      }

      /**
       * A NativeBlockProto takes the typed path below; any other Message is merged by the
       * superclass.
       */
      public NativeBlockProto.Builder mergeFrom(Message other) {
         if (other instanceof NativeBlockProto) {
            return this.mergeFrom((NativeBlockProto)other);
         } else {
            super.mergeFrom(other);
            return this;
         }
      }

      /**
       * Merges other into this builder: a non-zero row size overwrites, list entries are appended
       * after the current ones, and unknown fields are combined.
       */
      public NativeBlockProto.Builder mergeFrom(NativeBlockProto other) {
         // Merging the default instance would change nothing, so it returns immediately.
         if (other == NativeBlockProto.getDefaultInstance()) {
            return this;
         } else {
            // A zero in other cannot be told apart from absence, so it never overwrites; with this
            // at 10, merging 0 keeps 10 while merging 7 gives 7.
            if (other.getRowSize() != 0) {
               this.setRowSize(other.getRowSize());
            }

            if (this.metaBuilder_ == null) {
               if (!other.meta_.isEmpty()) {
                  // When this list is empty, other's list is adopted by reference with the
                  // ownership bit cleared, so the first later edit copies it and other is not
                  // changed.
                  if (this.meta_.isEmpty()) {
                     this.meta_ = other.meta_;
                     this.bitField0_ &= -2;
                  } else {
                     // Otherwise the list is made private first and other's entries are appended;
                     // for example [a] merged with [b, c] becomes [a, b, c].
                     this.ensureMetaIsMutable();
                     this.meta_.addAll(other.meta_);
                  }

                  this.onChanged();
               }
            } else if (!other.meta_.isEmpty()) {
               // An empty field builder is dropped in favor of adopting other's list directly, and
               // is only rebuilt when alwaysUseFieldBuilders requires it.
               if (this.metaBuilder_.isEmpty()) {
                  this.metaBuilder_.dispose();
                  this.metaBuilder_ = null;
                  this.meta_ = other.meta_;
                  this.bitField0_ &= -2;
                  this.metaBuilder_ = NativeBlockProto.alwaysUseFieldBuilders ? this.getMetaFieldBuilder() : null;
               } else {
                  this.metaBuilder_.addAllMessages(other.meta_);
               }
            }

            if (this.columnsBuilder_ == null) {
               if (!other.columns_.isEmpty()) {
                  if (this.columns_.isEmpty()) {
                     this.columns_ = other.columns_;
                     this.bitField0_ &= -3;
                  } else {
                     this.ensureColumnsIsMutable();
                     this.columns_.addAll(other.columns_);
                  }

                  this.onChanged();
               }
            } else if (!other.columns_.isEmpty()) {
               if (this.columnsBuilder_.isEmpty()) {
                  this.columnsBuilder_.dispose();
                  this.columnsBuilder_ = null;
                  this.columns_ = other.columns_;
                  this.bitField0_ &= -3;
                  this.columnsBuilder_ = NativeBlockProto.alwaysUseFieldBuilders ? this.getColumnsFieldBuilder() : null;
               } else {
                  this.columnsBuilder_.addAllMessages(other.columns_);
               }
            }

            // Unknown fields are merged as well, so data that neither side models is carried over.
            this.mergeUnknownFields(other.unknownFields);
            this.onChanged();
            return this;
         }
      }

      public final boolean isInitialized() {
         return true;
      }

      /**
       * Parses a complete message from the stream and merges it into this builder.
       */
      public NativeBlockProto.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         NativeBlockProto parsedMessage = null;

         try {
            parsedMessage = (NativeBlockProto)NativeBlockProto.PARSER.parsePartialFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            // On failure the partly read message is still captured, so the finally block merges
            // whatever was parsed before the exception is rethrown.
            parsedMessage = (NativeBlockProto)e.getUnfinishedMessage();
            // unwrapIOException rethrows the underlying I/O error when there was one, otherwise
            // the parse error itself.
            throw e.unwrapIOException();
         } finally {
            if (parsedMessage != null) {
               this.mergeFrom(parsedMessage);
            }

         }

         return this;
      }

      public int getRowSize() {
         return this.rowSize_;
      }

      /**
       * Accepts any int, negatives included; setting 0 has the same effect on output as
       * clearRowSize, because 0 is never serialized.
       */
      public NativeBlockProto.Builder setRowSize(int value) {
         this.rowSize_ = value;
         this.onChanged();
         return this;
      }

      public NativeBlockProto.Builder clearRowSize() {
         this.rowSize_ = 0;
         this.onChanged();
         return this;
      }

      /**
       * Copies the current list into a new ArrayList the first time this builder changes it, so
       * lists shared with built messages or with a merged message stay untouched.
       */
      private void ensureMetaIsMutable() {
         if ((this.bitField0_ & 1) == 0) {
            this.meta_ = new ArrayList<>(this.meta_);
            this.bitField0_ |= 1;
         }

      }

      /**
       * Returns a read-only view, not a copy, so callers cannot bypass the ownership bookkeeping.
       */
      public List<VariableReferenceProto> getMetaList() {
         return this.metaBuilder_ == null ? Collections.unmodifiableList(this.meta_) : this.metaBuilder_.getMessageList();
      }

      public int getMetaCount() {
         return this.metaBuilder_ == null ? this.meta_.size() : this.metaBuilder_.getCount();
      }

      public VariableReferenceProto getMeta(int index) {
         return this.metaBuilder_ == null ? this.meta_.get(index) : this.metaBuilder_.getMessage(index);
      }

      /**
       * In plain-list mode a null value is rejected here and index must lie within 0 to
       * getMetaCount() - 1.
       */
      public NativeBlockProto.Builder setMeta(int index, VariableReferenceProto value) {
         if (this.metaBuilder_ == null) {
            if (value == null) {
               throw new NullPointerException();
            }

            this.ensureMetaIsMutable();
            this.meta_.set(index, value);
            this.onChanged();
         } else {
            this.metaBuilder_.setMessage(index, value);
         }

         return this;
      }

      /**
       * The value is built at call time, so later edits to builderForValue do not reach the stored
       * entry.
       */
      public NativeBlockProto.Builder setMeta(int index, VariableReferenceProto.Builder builderForValue) {
         if (this.metaBuilder_ == null) {
            this.ensureMetaIsMutable();
            this.meta_.set(index, builderForValue.build());
            this.onChanged();
         } else {
            this.metaBuilder_.setMessage(index, builderForValue.build());
         }

         return this;
      }

      public NativeBlockProto.Builder addMeta(VariableReferenceProto value) {
         if (this.metaBuilder_ == null) {
            if (value == null) {
               throw new NullPointerException();
            }

            this.ensureMetaIsMutable();
            this.meta_.add(value);
            this.onChanged();
         } else {
            this.metaBuilder_.addMessage(value);
         }

         return this;
      }

      /**
       * Index may range from 0 to getMetaCount(), the upper end meaning an append.
       */
      public NativeBlockProto.Builder addMeta(int index, VariableReferenceProto value) {
         if (this.metaBuilder_ == null) {
            if (value == null) {
               throw new NullPointerException();
            }

            this.ensureMetaIsMutable();
            this.meta_.add(index, value);
            this.onChanged();
         } else {
            this.metaBuilder_.addMessage(index, value);
         }

         return this;
      }

      public NativeBlockProto.Builder addMeta(VariableReferenceProto.Builder builderForValue) {
         if (this.metaBuilder_ == null) {
            this.ensureMetaIsMutable();
            this.meta_.add(builderForValue.build());
            this.onChanged();
         } else {
            this.metaBuilder_.addMessage(builderForValue.build());
         }

         return this;
      }

      public NativeBlockProto.Builder addMeta(int index, VariableReferenceProto.Builder builderForValue) {
         if (this.metaBuilder_ == null) {
            this.ensureMetaIsMutable();
            this.meta_.add(index, builderForValue.build());
            this.onChanged();
         } else {
            this.metaBuilder_.addMessage(index, builderForValue.build());
         }

         return this;
      }

      /**
       * Appends every element in iteration order after the existing entries.
       */
      public NativeBlockProto.Builder addAllMeta(Iterable<? extends VariableReferenceProto> values) {
         if (this.metaBuilder_ == null) {
            this.ensureMetaIsMutable();
            AbstractMessageLite.Builder.addAll(values, this.meta_);
            this.onChanged();
         } else {
            this.metaBuilder_.addAllMessages(values);
         }

         return this;
      }

      /**
       * Replaces the list instead of clearing it, because the current list may be shared with a
       * message that has already been built.
       */
      public NativeBlockProto.Builder clearMeta() {
         if (this.metaBuilder_ == null) {
            this.meta_ = Collections.emptyList();
            this.bitField0_ &= -2;
            this.onChanged();
         } else {
            this.metaBuilder_.clear();
         }

         return this;
      }

      /**
       * Copies first when needed, so removing an entry never alters a list shared with a built
       * message.
       */
      public NativeBlockProto.Builder removeMeta(int index) {
         if (this.metaBuilder_ == null) {
            this.ensureMetaIsMutable();
            this.meta_.remove(index);
            this.onChanged();
         } else {
            this.metaBuilder_.remove(index);
         }

         return this;
      }

      /**
       * Switches meta to field-builder mode for the rest of this builder's life; edits to the
       * returned builder show up in the next build.
       */
      public VariableReferenceProto.Builder getMetaBuilder(int index) {
         return (VariableReferenceProto.Builder)this.getMetaFieldBuilder().getBuilder(index);
      }

      public VariableReferenceProtoOrBuilder getMetaOrBuilder(int index) {
         return this.metaBuilder_ == null ? this.meta_.get(index) : this.metaBuilder_.getMessageOrBuilder(index);
      }

      public List<? extends VariableReferenceProtoOrBuilder> getMetaOrBuilderList() {
         return this.metaBuilder_ != null ? this.metaBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.meta_);
      }

      /**
       * Appends a default entry and returns its builder, so the entry can be filled in place.
       */
      public VariableReferenceProto.Builder addMetaBuilder() {
         return (VariableReferenceProto.Builder)this.getMetaFieldBuilder().addBuilder(VariableReferenceProto.getDefaultInstance());
      }

      public VariableReferenceProto.Builder addMetaBuilder(int index) {
         return (VariableReferenceProto.Builder)this.getMetaFieldBuilder().addBuilder(index, VariableReferenceProto.getDefaultInstance());
      }

      public List<VariableReferenceProto.Builder> getMetaBuilderList() {
         return this.getMetaFieldBuilder().getBuilderList();
      }

      /**
       * On first use moves the current list into a RepeatedFieldBuilderV3, passing the ownership
       * bit so it knows whether it may mutate that list or must copy it.
       */
      private RepeatedFieldBuilderV3<VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder> getMetaFieldBuilder() {
         if (this.metaBuilder_ == null) {
            this.metaBuilder_ = new RepeatedFieldBuilderV3<>(this.meta_, (bitField0_ & 1) != 0, this.getParentForChildren(), this.isClean());
            // Nulled so that no stale plain list remains; every accessor checks metaBuilder_ first
            // for this reason.
            this.meta_ = null;
         }

         return this.metaBuilder_;
      }

      /**
       * Same copy-on-first-write rule as ensureMetaIsMutable, keyed on bit 2.
       */
      private void ensureColumnsIsMutable() {
         if ((this.bitField0_ & 2) == 0) {
            this.columns_ = new ArrayList<>(this.columns_);
            this.bitField0_ |= 2;
         }

      }

      public List<NativeColumnProto> getColumnsList() {
         return this.columnsBuilder_ == null ? Collections.unmodifiableList(this.columns_) : this.columnsBuilder_.getMessageList();
      }

      public int getColumnsCount() {
         return this.columnsBuilder_ == null ? this.columns_.size() : this.columnsBuilder_.getCount();
      }

      public NativeColumnProto getColumns(int index) {
         return this.columnsBuilder_ == null ? this.columns_.get(index) : this.columnsBuilder_.getMessage(index);
      }

      /**
       * Follows the same rules as setMeta: null is rejected in plain-list mode and index must
       * already exist.
       */
      public NativeBlockProto.Builder setColumns(int index, NativeColumnProto value) {
         if (this.columnsBuilder_ == null) {
            if (value == null) {
               throw new NullPointerException();
            }

            this.ensureColumnsIsMutable();
            this.columns_.set(index, value);
            this.onChanged();
         } else {
            this.columnsBuilder_.setMessage(index, value);
         }

         return this;
      }

      public NativeBlockProto.Builder setColumns(int index, NativeColumnProto.Builder builderForValue) {
         if (this.columnsBuilder_ == null) {
            this.ensureColumnsIsMutable();
            this.columns_.set(index, builderForValue.build());
            this.onChanged();
         } else {
            this.columnsBuilder_.setMessage(index, builderForValue.build());
         }

         return this;
      }

      /**
       * Appends at the end; a null value is rejected in plain-list mode before the list is copied
       * or changed.
       */
      public NativeBlockProto.Builder addColumns(NativeColumnProto value) {
         if (this.columnsBuilder_ == null) {
            if (value == null) {
               throw new NullPointerException();
            }

            this.ensureColumnsIsMutable();
            this.columns_.add(value);
            this.onChanged();
         } else {
            this.columnsBuilder_.addMessage(value);
         }

         return this;
      }

      public NativeBlockProto.Builder addColumns(int index, NativeColumnProto value) {
         if (this.columnsBuilder_ == null) {
            if (value == null) {
               throw new NullPointerException();
            }

            this.ensureColumnsIsMutable();
            this.columns_.add(index, value);
            this.onChanged();
         } else {
            this.columnsBuilder_.addMessage(index, value);
         }

         return this;
      }

      public NativeBlockProto.Builder addColumns(NativeColumnProto.Builder builderForValue) {
         if (this.columnsBuilder_ == null) {
            this.ensureColumnsIsMutable();
            this.columns_.add(builderForValue.build());
            this.onChanged();
         } else {
            this.columnsBuilder_.addMessage(builderForValue.build());
         }

         return this;
      }

      public NativeBlockProto.Builder addColumns(int index, NativeColumnProto.Builder builderForValue) {
         if (this.columnsBuilder_ == null) {
            this.ensureColumnsIsMutable();
            this.columns_.add(index, builderForValue.build());
            this.onChanged();
         } else {
            this.columnsBuilder_.addMessage(index, builderForValue.build());
         }

         return this;
      }

      /**
       * Appends all values in iteration order, copying the list first if it is still shared.
       */
      public NativeBlockProto.Builder addAllColumns(Iterable<? extends NativeColumnProto> values) {
         if (this.columnsBuilder_ == null) {
            this.ensureColumnsIsMutable();
            AbstractMessageLite.Builder.addAll(values, this.columns_);
            this.onChanged();
         } else {
            this.columnsBuilder_.addAllMessages(values);
         }

         return this;
      }

      /**
       * Swaps in the empty list and clears bit 2 rather than emptying the old list, which a built
       * message may still hold.
       */
      public NativeBlockProto.Builder clearColumns() {
         if (this.columnsBuilder_ == null) {
            this.columns_ = Collections.emptyList();
            this.bitField0_ &= -3;
            this.onChanged();
         } else {
            this.columnsBuilder_.clear();
         }

         return this;
      }

      /**
       * Makes the list private before removing, so a shared list is left intact.
       */
      public NativeBlockProto.Builder removeColumns(int index) {
         if (this.columnsBuilder_ == null) {
            this.ensureColumnsIsMutable();
            this.columns_.remove(index);
            this.onChanged();
         } else {
            this.columnsBuilder_.remove(index);
         }

         return this;
      }

      /**
       * Forces columns into field-builder mode permanently, just as getMetaBuilder does for meta.
       */
      public NativeColumnProto.Builder getColumnsBuilder(int index) {
         return (NativeColumnProto.Builder)this.getColumnsFieldBuilder().getBuilder(index);
      }

      public NativeColumnProtoOrBuilder getColumnsOrBuilder(int index) {
         return this.columnsBuilder_ == null ? this.columns_.get(index) : this.columnsBuilder_.getMessageOrBuilder(index);
      }

      public List<? extends NativeColumnProtoOrBuilder> getColumnsOrBuilderList() {
         return this.columnsBuilder_ != null ? this.columnsBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.columns_);
      }

      /**
       * Appends a default column and returns a builder tied to that position in the list.
       */
      public NativeColumnProto.Builder addColumnsBuilder() {
         return (NativeColumnProto.Builder)this.getColumnsFieldBuilder().addBuilder(NativeColumnProto.getDefaultInstance());
      }

      public NativeColumnProto.Builder addColumnsBuilder(int index) {
         return (NativeColumnProto.Builder)this.getColumnsFieldBuilder().addBuilder(index, NativeColumnProto.getDefaultInstance());
      }

      public List<NativeColumnProto.Builder> getColumnsBuilderList() {
         return this.getColumnsFieldBuilder().getBuilderList();
      }

      /**
       * Moves the current columns list into a field builder on first use, passing bit 2 as
       * ownership, then nulls columns_.
       */
      private RepeatedFieldBuilderV3<NativeColumnProto, NativeColumnProto.Builder, NativeColumnProtoOrBuilder> getColumnsFieldBuilder() {
         if (this.columnsBuilder_ == null) {
            this.columnsBuilder_ = new RepeatedFieldBuilderV3<>(this.columns_, (bitField0_ & 2) != 0, this.getParentForChildren(), this.isClean());
            this.columns_ = null;
         }

         return this.columnsBuilder_;
      }

      public final NativeBlockProto.Builder setUnknownFields(UnknownFieldSet unknownFields) {
         return super.setUnknownFields(unknownFields);
      }

      public final NativeBlockProto.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
         return super.mergeUnknownFields(unknownFields);
      }
   }

   /**
    * Shared empty message returned by getDefaultInstance and used by newBuilder and mergeFrom as
    * the empty reference.
    */
   private static final NativeBlockProto DEFAULT_INSTANCE = new NativeBlockProto();

   public static NativeBlockProto getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Single parser shared by every parseFrom overload; it delegates to the stream-reading
    * constructor, which fills the message tag by tag.
    */
   private static final Parser<NativeBlockProto> PARSER = new AbstractParser<NativeBlockProto>() {
      public NativeBlockProto parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return new NativeBlockProto(input, extensionRegistry);
      }
   };

   /**
    * Returns the same shared parser that getParserForType returns.
    */
   public static Parser<NativeBlockProto> parser() {
      return PARSER;
   }

   public Parser<NativeBlockProto> getParserForType() {
      return PARSER;
   }

   public NativeBlockProto getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }
}
