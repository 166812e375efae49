/*
 * Holds a window frame as an immutable protobuf message with a boolean flag and two optional
 * WindowBoundProto bounds, along with a mutable Builder for assembling one. Bytes enter through
 * the static parseFrom methods, which go through PARSER into the private parsing constructor.
 * Messages leave through writeTo, whose field order and presence rules match getSerializedSize.
 * The Builder keeps each bound either as a plain message or, once a nested builder is requested,
 * inside a SingleFieldBuilderV3, and buildPartial copies whichever one is active into a new
 * message. Serialized size and hash code are cached on the message, which relies on the message
 * not changing after construction.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class WindowFrameProto extends GeneratedMessageV3 implements WindowFrameProtoOrBuilder {
   private static final long serialVersionUID = 0L;
   public static final int ISROWS_FIELD_NUMBER = 1;
   /**
    * Stored flag, where false is both the unset state and the default, so writeTo and
    * getSerializedSize count it only when it is true.
    */
   private boolean isRows_;
   public static final int LOWER_FIELD_NUMBER = 2;
   /**
    * Null means the bound is absent; getLower hides this by returning the default instance, so use
    * hasLower to tell an absent bound from an empty one.
    */
   private WindowBoundProto lower_;
   public static final int UPPER_FIELD_NUMBER = 3;
   /**
    * Same presence rule as lower_: null means absent, and hasUpper reports it.
    */
   private WindowBoundProto upper_;

   private WindowFrameProto(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
   }

   private WindowFrameProto() {
   }

   @Override
   protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new WindowFrameProto();
   }

   public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
   }

   /**
    * Fills this instance directly from the stream until input ends, and is reached only through
    * PARSER; a null registry is rejected before any bytes are read.
    */
   private WindowFrameProto(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      this();
      if (extensionRegistry == null) {
         throw new NullPointerException();
      } else {
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

         try {
            boolean done = false;

            while(!done) {
               // A tag packs field number and wire type as number << 3 | type, so 8 is field 1 as
               // a varint, 18 and 26 are fields 2 and 3 as length-delimited messages, and 0
               // signals end of input.
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     done = true;
                     break;
                  case 8:
                     this.isRows_ = input.readBool();
                     break;
                  case 18: {
                     WindowBoundProto.Builder subBuilder = null;
                     // If field 2 has already appeared, the new occurrence is merged into the
                     // earlier bound instead of replacing it, following the protobuf rule for
                     // repeated singular message fields. For example, two lower entries that each
                     // set a different subfield yield one bound with both subfields set.
                     if (this.lower_ != null) {
                        subBuilder = this.lower_.toBuilder();
                     }

                     this.lower_ = input.readMessage(WindowBoundProto.parser(), extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFrom(this.lower_);
                        this.lower_ = subBuilder.buildPartial();
                     }
                     break;
                  }
                  case 26: {
                     // Same merge-on-repeat handling as for field 2, applied to the upper bound.
                     WindowBoundProto.Builder subBuilder = null;
                     if (this.upper_ != null) {
                        subBuilder = this.upper_.toBuilder();
                     }

                     this.upper_ = input.readMessage(WindowBoundProto.parser(), extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFrom(this.upper_);
                        this.upper_ = subBuilder.buildPartial();
                     }
                     break;
                  }
                  default:
                     // Unrecognised fields are kept in unknownFields so writeTo can emit them
                     // again; a false return means an end-group tag was reached, which also ends
                     // the loop.
                     if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                     }
               }
            }
         } catch (InvalidProtocolBufferException e) {
            // Attaching the partly filled instance lets Builder.mergeFrom(CodedInputStream)
            // recover whatever was read before the error.
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            // Runs even when parsing fails, so the unfinished message handed out with the
            // exception has its unknown fields set.
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
         }

      }
   }

   public static final Descriptors.Descriptor getDescriptor() {
      return PlannodeMetaV2.internal_static_plannode_v2_WindowFrameProto_descriptor;
   }

   protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      // Reflection accessors are set up lazily on first use, for both the message class and the
      // Builder class.
      return PlannodeMetaV2.internal_static_plannode_v2_WindowFrameProto_fieldAccessorTable.ensureFieldAccessorsInitialized(WindowFrameProto.class, WindowFrameProto.Builder.class);
   }

   public boolean getIsRows() {
      return this.isRows_;
   }

   public boolean hasLower() {
      return this.lower_ != null;
   }

   /**
    * Never returns null: an absent bound reads as WindowBoundProto's default instance.
    */
   public WindowBoundProto getLower() {
      return this.lower_ == null ? WindowBoundProto.getDefaultInstance() : this.lower_;
   }

   public WindowBoundProtoOrBuilder getLowerOrBuilder() {
      return this.getLower();
   }

   public boolean hasUpper() {
      return this.upper_ != null;
   }

   public WindowBoundProto getUpper() {
      return this.upper_ == null ? WindowBoundProto.getDefaultInstance() : this.upper_;
   }

   public WindowBoundProtoOrBuilder getUpperOrBuilder() {
      return this.getUpper();
   }

   private byte memoizedIsInitialized = -1;

   /**
    * With no required fields to check, the first call records 1 and returns true, and later calls
    * return the cached byte.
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
    * Writes fields in ascending number order and skips each one that is unset or false, so an
    * all-default frame serializes to just its unknown fields, possibly zero bytes.
    */
   public void writeTo(CodedOutputStream output) throws IOException {
      if (this.isRows_) {
         output.writeBool(1, this.isRows_);
      }

      if (this.lower_ != null) {
         output.writeMessage(2, this.getLower());
      }

      if (this.upper_ != null) {
         output.writeMessage(3, this.getUpper());
      }

      this.unknownFields.writeTo(output);
   }

   public int getSerializedSize() {
      // memoizedSize caches the result, and any value other than -1 is returned directly. The sum
      // must count exactly the fields writeTo emits, or the length prefixes that enclosing
      // messages write for this one would be wrong.
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if (this.isRows_) {
            size += CodedOutputStream.computeBoolSize(1, this.isRows_);
         }

         if (this.lower_ != null) {
            size += CodedOutputStream.computeMessageSize(2, this.getLower());
         }

         if (this.upper_ != null) {
            size += CodedOutputStream.computeMessageSize(3, this.getUpper());
         }

         size += this.unknownFields.getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   /**
    * Presence is compared before contents, so a frame with an explicitly set empty lower bound
    * differs from one with no lower bound, even though both getLower calls return equal values.
    * Objects of other types fall back to the superclass comparison.
    */
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof WindowFrameProto)) {
         return super.equals(obj);
      } else {
         WindowFrameProto other = (WindowFrameProto)obj;
         if (this.getIsRows() != other.getIsRows()) {
            return false;
         } else if (this.hasLower() != other.hasLower()) {
            return false;
         } else if (this.hasLower() && !this.getLower().equals(other.getLower())) {
            return false;
         } else if (this.hasUpper() != other.hasUpper()) {
            return false;
         } else if (this.hasUpper() && !this.getUpper().equals(other.getUpper())) {
            return false;
         } else if (!this.unknownFields.equals(other.unknownFields)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public int hashCode() {
      // The result is cached in memoizedHashCode, where 0 means not yet computed. The flag is
      // always mixed in, while each bound contributes its field number and then its value only
      // when present, which matches the presence checks in equals.
      if (this.memoizedHashCode != 0) {
         return this.memoizedHashCode;
      } else {
         int hash = 41;
         hash = 19 * hash + getDescriptor().hashCode();
         hash = 37 * hash + 1;
         hash = 53 * hash + Internal.hashBoolean(this.getIsRows());
         if (this.hasLower()) {
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getLower().hashCode();
         }

         if (this.hasUpper()) {
            hash = 37 * hash + 3;
            hash = 53 * hash + this.getUpper().hashCode();
         }

         hash = 29 * hash + this.unknownFields.hashCode();
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   public static WindowFrameProto parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static WindowFrameProto parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static WindowFrameProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static WindowFrameProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static WindowFrameProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static WindowFrameProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   /**
    * The InputStream and CodedInputStream variants go through parseWithIOException, so stream
    * failures surface as IOException instead of being wrapped.
    */
   public static WindowFrameProto parseFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static WindowFrameProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   /**
    * Delimited variants first read a varint length prefix and then parse only that many bytes,
    * which allows several messages to sit back to back in one stream.
    */
   public static WindowFrameProto parseDelimitedFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
   }

   public static WindowFrameProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
   }

   public static WindowFrameProto parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static WindowFrameProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   public WindowFrameProto.Builder newBuilderForType() {
      return newBuilder();
   }

   public static WindowFrameProto.Builder newBuilder() {
      // Every builder starts from the default instance, for which toBuilder returns an empty
      // builder without merging.
      return DEFAULT_INSTANCE.toBuilder();
   }

   public static WindowFrameProto.Builder newBuilder(WindowFrameProto prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
   }

   public WindowFrameProto.Builder toBuilder() {
      // Skipping mergeFrom for the default instance avoids copying fields that are all unset
      // anyway.
      return this == DEFAULT_INSTANCE ? new WindowFrameProto.Builder() : (new WindowFrameProto.Builder()).mergeFrom(this);
   }

   protected WindowFrameProto.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      WindowFrameProto.Builder builder = new WindowFrameProto.Builder(parent);
      return builder;
   }

   /**
    * Mutable counterpart of the message. For each bound, at most one of the plain field and its
    * SingleFieldBuilderV3 holds the value; once the field builder exists, the plain field is
    * nulled and every accessor goes through the builder.
    */
   public static final class Builder extends GeneratedMessageV3.Builder<WindowFrameProto.Builder> implements WindowFrameProtoOrBuilder {
      private boolean isRows_;
      private WindowBoundProto lower_;
      private SingleFieldBuilderV3<WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder> lowerBuilder_;
      private WindowBoundProto upper_;
      private SingleFieldBuilderV3<WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder> upperBuilder_;

      public static final Descriptors.Descriptor getDescriptor() {
         return PlannodeMetaV2.internal_static_plannode_v2_WindowFrameProto_descriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return PlannodeMetaV2.internal_static_plannode_v2_WindowFrameProto_fieldAccessorTable.ensureFieldAccessorsInitialized(WindowFrameProto.class, WindowFrameProto.Builder.class);
      }

      private Builder() {
         this.maybeForceBuilderInitialization();
      }

      private Builder(GeneratedMessageV3.BuilderParent parent) {
         super(parent);
         this.maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
         if (WindowFrameProto.alwaysUseFieldBuilders) {
         }

      }

      /**
       * Drops any field builders entirely rather than clearing them, so nested builders handed out
       * earlier by getLowerBuilder or getUpperBuilder no longer affect this builder.
       */
      public WindowFrameProto.Builder clear() {
         super.clear();
         this.isRows_ = false;
         if (this.lowerBuilder_ == null) {
            this.lower_ = null;
         } else {
            this.lower_ = null;
            this.lowerBuilder_ = null;
         }

         if (this.upperBuilder_ == null) {
            this.upper_ = null;
         } else {
            this.upper_ = null;
            this.upperBuilder_ = null;
         }

         return this;
      }

      public Descriptors.Descriptor getDescriptorForType() {
         return PlannodeMetaV2.internal_static_plannode_v2_WindowFrameProto_descriptor;
      }

      public WindowFrameProto getDefaultInstanceForType() {
         return WindowFrameProto.getDefaultInstance();
      }

      /**
       * A freshly built result reports isInitialized as true, since nothing is required, so build
       * returns the same as buildPartial.
       */
      public WindowFrameProto build() {
         WindowFrameProto result = this.buildPartial();
         if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
         } else {
            return result;
         }
      }

      public WindowFrameProto buildPartial() {
         // Copies the flag and takes each bound from its field builder if one exists, otherwise
         // from the plain field, which may stay null to mean absent; onBuilt then notifies the
         // base class that a message was built.
         WindowFrameProto result = new WindowFrameProto(this);
         result.isRows_ = this.isRows_;
         if (this.lowerBuilder_ == null) {
            result.lower_ = this.lower_;
         } else {
            result.lower_ = this.lowerBuilder_.build();
         }

         if (this.upperBuilder_ == null) {
            result.upper_ = this.upper_;
         } else {
            result.upper_ = this.upperBuilder_.build();
         }

         this.onBuilt();
         return result;
      }

      public WindowFrameProto.Builder clone() {
         return super.clone();
      }

      public WindowFrameProto.Builder setField(Descriptors.FieldDescriptor field, Object value) {
         return super.setField(field, value);
      }

      public WindowFrameProto.Builder clearField(Descriptors.FieldDescriptor field) {
         return super.clearField(field);
      }

      public WindowFrameProto.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
         return super.clearOneof(oneof);
      }

      public WindowFrameProto.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
         return super.setRepeatedField(field, index, value);
      }

      public WindowFrameProto.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
         return super.addRepeatedField(field, value);
      }

      public WindowFrameProto.Builder mergeFrom(Message other) {
         if (other instanceof WindowFrameProto) {
            return this.mergeFrom((WindowFrameProto)other);
         } else {
            super.mergeFrom(other);
            return this;
         }
      }

      public WindowFrameProto.Builder mergeFrom(WindowFrameProto other) {
         // Merging the shared default instance changes nothing, so it returns early. Only a true
         // flag is copied, so merging a frame whose flag is false never resets a true flag here;
         // bounds present in other are merged field by field, not replaced.
         if (other == WindowFrameProto.getDefaultInstance()) {
            return this;
         } else {
            if (other.getIsRows()) {
               this.setIsRows(other.getIsRows());
            }

            if (other.hasLower()) {
               this.mergeLower(other.getLower());
            }

            if (other.hasUpper()) {
               this.mergeUpper(other.getUpper());
            }

            this.mergeUnknownFields(other.unknownFields);
            this.onChanged();
            return this;
         }
      }

      public final boolean isInitialized() {
         return true;
      }

      public WindowFrameProto.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         WindowFrameProto parsedMessage = null;

         try {
            // If parsing fails, the finally block still merges the partly read message before the
            // unwrapped exception propagates, so this builder keeps the fields read before the
            // error.
            parsedMessage = (WindowFrameProto) WindowFrameProto.PARSER.parsePartialFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            parsedMessage = (WindowFrameProto)e.getUnfinishedMessage();
            throw e.unwrapIOException();
         } finally {
            if (parsedMessage != null) {
               this.mergeFrom(parsedMessage);
            }

         }

         return this;
      }

      public boolean getIsRows() {
         return this.isRows_;
      }

      public WindowFrameProto.Builder setIsRows(boolean value) {
         this.isRows_ = value;
         this.onChanged();
         return this;
      }

      public WindowFrameProto.Builder clearIsRows() {
         this.isRows_ = false;
         this.onChanged();
         return this;
      }

      public boolean hasLower() {
         // True if either storage slot holds a bound, because getLowerFieldBuilder moves the value
         // out of lower_.
         return this.lowerBuilder_ != null || this.lower_ != null;
      }

      public WindowBoundProto getLower() {
         if (this.lowerBuilder_ == null) {
            return this.lower_ == null ? WindowBoundProto.getDefaultInstance() : this.lower_;
         } else {
            return this.lowerBuilder_.getMessage();
         }
      }

      public WindowFrameProto.Builder setLower(WindowBoundProto value) {
         if (this.lowerBuilder_ == null) {
            // A null value is rejected here only when no field builder exists; on the other path
            // the value goes straight to setMessage.
            if (value == null) {
               throw new NullPointerException();
            }

            this.lower_ = value;
            this.onChanged();
         } else {
            this.lowerBuilder_.setMessage(value);
         }

         return this;
      }

      public WindowFrameProto.Builder setLower(WindowBoundProto.Builder builderForValue) {
         if (this.lowerBuilder_ == null) {
            // The nested builder is built right away, so later changes to builderForValue are not
            // seen here.
            this.lower_ = builderForValue.build();
            this.onChanged();
         } else {
            this.lowerBuilder_.setMessage(builderForValue.build());
         }

         return this;
      }

      public WindowFrameProto.Builder mergeLower(WindowBoundProto value) {
         if (this.lowerBuilder_ == null) {
            // With an existing bound, the set fields of value are layered over it through a fresh
            // WindowBoundProto builder; with no bound, value is adopted as is.
            if (this.lower_ != null) {
               this.lower_ = WindowBoundProto.newBuilder(this.lower_).mergeFrom(value).buildPartial();
            } else {
               this.lower_ = value;
            }

            this.onChanged();
         } else {
            this.lowerBuilder_.mergeFrom(value);
         }

         return this;
      }

      public WindowFrameProto.Builder clearLower() {
         if (this.lowerBuilder_ == null) {
            // Also discards the field builder, so hasLower reports the bound as absent.
            this.lower_ = null;
            this.onChanged();
         } else {
            this.lower_ = null;
            this.lowerBuilder_ = null;
         }

         return this;
      }

      public WindowBoundProto.Builder getLowerBuilder() {
         this.onChanged();
         // Moves this bound into field-builder mode until it is cleared; edits made through the
         // returned builder show up in later getLower and buildPartial calls.
         return (WindowBoundProto.Builder)this.getLowerFieldBuilder().getBuilder();
      }

      public WindowBoundProtoOrBuilder getLowerOrBuilder() {
         if (this.lowerBuilder_ != null) {
            return this.lowerBuilder_.getMessageOrBuilder();
         } else {
            return this.lower_ == null ? WindowBoundProto.getDefaultInstance() : this.lower_;
         }
      }

      private SingleFieldBuilderV3<WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder> getLowerFieldBuilder() {
         if (this.lowerBuilder_ == null) {
            // Seeds the field builder with the current bound or the default instance, then nulls
            // lower_ so that only one slot holds the value.
            this.lowerBuilder_ = new SingleFieldBuilderV3<>(this.getLower(), this.getParentForChildren(), this.isClean());
            this.lower_ = null;
         }

         return this.lowerBuilder_;
      }

      /**
       * The upper-bound methods below mirror the lower-bound ones for field 3, so a change to one
       * set should be made to the other.
       */
      public boolean hasUpper() {
         return this.upperBuilder_ != null || this.upper_ != null;
      }

      public WindowBoundProto getUpper() {
         if (this.upperBuilder_ == null) {
            return this.upper_ == null ? WindowBoundProto.getDefaultInstance() : this.upper_;
         } else {
            return this.upperBuilder_.getMessage();
         }
      }

      public WindowFrameProto.Builder setUpper(WindowBoundProto value) {
         if (this.upperBuilder_ == null) {
            if (value == null) {
               throw new NullPointerException();
            }

            this.upper_ = value;
            this.onChanged();
         } else {
            this.upperBuilder_.setMessage(value);
         }

         return this;
      }

      public WindowFrameProto.Builder setUpper(WindowBoundProto.Builder builderForValue) {
         if (this.upperBuilder_ == null) {
            this.upper_ = builderForValue.build();
            this.onChanged();
         } else {
            this.upperBuilder_.setMessage(builderForValue.build());
         }

         return this;
      }

      public WindowFrameProto.Builder mergeUpper(WindowBoundProto value) {
         if (this.upperBuilder_ == null) {
            if (this.upper_ != null) {
               this.upper_ = WindowBoundProto.newBuilder(this.upper_).mergeFrom(value).buildPartial();
            } else {
               this.upper_ = value;
            }

            this.onChanged();
         } else {
            this.upperBuilder_.mergeFrom(value);
         }

         return this;
      }

      public WindowFrameProto.Builder clearUpper() {
         if (this.upperBuilder_ == null) {
            this.upper_ = null;
            this.onChanged();
         } else {
            this.upper_ = null;
            this.upperBuilder_ = null;
         }

         return this;
      }

      public WindowBoundProto.Builder getUpperBuilder() {
         this.onChanged();
         return (WindowBoundProto.Builder)this.getUpperFieldBuilder().getBuilder();
      }

      public WindowBoundProtoOrBuilder getUpperOrBuilder() {
         if (this.upperBuilder_ != null) {
            return this.upperBuilder_.getMessageOrBuilder();
         } else {
            return this.upper_ == null ? WindowBoundProto.getDefaultInstance() : this.upper_;
         }
      }

      private SingleFieldBuilderV3<WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder> getUpperFieldBuilder() {
         if (this.upperBuilder_ == null) {
            this.upperBuilder_ = new SingleFieldBuilderV3<>(this.getUpper(), this.getParentForChildren(), this.isClean());
            this.upper_ = null;
         }

         return this.upperBuilder_;
      }

      public final WindowFrameProto.Builder setUnknownFields(UnknownFieldSet unknownFields) {
         return super.setUnknownFields(unknownFields);
      }

      public final WindowFrameProto.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
         return super.mergeUnknownFields(unknownFields);
      }
   }

   /**
    * Shared all-unset instance returned by getDefaultInstance, used by newBuilder as the starting
    * point and by mergeFrom as its early-return marker.
    */
   private static final WindowFrameProto DEFAULT_INSTANCE = new WindowFrameProto();
   /**
    * Delegates to the private parsing constructor; parsePartialFrom skips the initialization
    * check, which cannot fail for this message anyway.
    */
   private static final Parser<WindowFrameProto> PARSER = new AbstractParser<WindowFrameProto>() {
      public WindowFrameProto parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return new WindowFrameProto(input, extensionRegistry);
      }
   };

   public static WindowFrameProto getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<WindowFrameProto> parser() {
      return PARSER;
   }

   public Parser<WindowFrameProto> getParserForType() {
      return PARSER;
   }

   public WindowFrameProto getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }
}
