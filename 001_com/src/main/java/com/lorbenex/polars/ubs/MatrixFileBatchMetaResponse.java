/*
 * Holds one protobuf message whose only declared content is an ordered, repeated list of
 * OptionalMatrixFileMetaProto entries under field number 1, plus any fields the parser did not
 * recognise. Bytes come in through PARSER, which runs the private stream constructor; that
 * constructor reads tag by tag, appends each field-1 entry, and freezes the list at the end.
 * Messages are assembled by the nested Builder. The Builder keeps entries either in a plain
 * copy-on-write list or, once a per-entry builder is asked for, in a RepeatedFieldBuilderV3, and
 * buildPartial hands the result to a new message. Output writes every entry as its own field-1
 * record followed by the unknown fields, and size and hash are computed once and then cached.
 */
package com.lorbenex.polars.ubs;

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
 * Protobuf type {@code grpc.MatrixFileBatchMetaResponse}
 */
public final class MatrixFileBatchMetaResponse extends
        GeneratedMessageV3 implements
        MatrixFileBatchMetaResponseOrBuilder {
private static final long serialVersionUID = 0L;
    // Use MatrixFileBatchMetaResponse.newBuilder() to construct.
    private MatrixFileBatchMetaResponse(GeneratedMessageV3.Builder<?> builder) {
        // Leaves fileMetas_ unset; buildPartial assigns it right after this constructor returns,
        // so the new message is incomplete until then.
        super(builder);
    }
    private MatrixFileBatchMetaResponse() {
        // Starts from the shared empty list so that neither the default instance nor a parse that
        // finds no field-1 records ever holds a null fileMetas_.
        fileMetas_ = Collections.emptyList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Returns a fresh empty message; the parameter carries no data and only gives this
        // overload its own signature.
        return new MatrixFileBatchMetaResponse();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Holds fields kept by the parse constructor or copied from the builder, so they survive a
        // read-then-write round trip.
        return this.unknownFields;
    }
    /**
     * Reads until readTag returns 0 at end of input, or until parseUnknownField returns false and
     * stops the loop.
     */
    private MatrixFileBatchMetaResponse(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // Fails before any byte is read, even though the registry is only passed on to the nested
        // entry parser.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x1 records whether this parse has already swapped fileMetas_ for its own ArrayList;
        // the finally block checks it to decide whether to wrap the list.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
                    // Each entry arrives as its own record, so three entries mean three tag-10
                    // records in list order.
                    case 10: {
                        // Only the first entry replaces the shared empty list; without the bit
                        // check, every later entry would start a new list and drop the earlier
                        // ones.
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            fileMetas_ = new ArrayList<OptionalMatrixFileMetaProto>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        fileMetas_.add(
                                input.readMessage(OptionalMatrixFileMetaProto.parser(), extensionRegistry));
                        break;
                    }
                    default: {
                        // Any other tag, including field 1 sent with a wire type other than 2,
                        // lands in unknownFields instead of the list.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The finally block still runs before this exception leaves, so the attached partial
            // message already has its list frozen and its unknown fields set.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Wraps plain I/O failures so that this constructor only ever throws
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Wraps the list only if this parse created one; otherwise fileMetas_ stays the shared
            // empty list from this().
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                fileMetas_ = Collections.unmodifiableList(fileMetas_);
            }
            // Runs on success and on failure alike, so even a partial message never has a null
            // unknownFields.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return MatrixServiceOuterClass.internal_static_grpc_MatrixFileBatchMetaResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Gives the descriptor-based reflective accessors (setField, getField and the like) their
        // mapping onto this class and its Builder; the table is set up on first use.
        return MatrixServiceOuterClass.internal_static_grpc_MatrixFileBatchMetaResponse_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        MatrixFileBatchMetaResponse.class, MatrixFileBatchMetaResponse.Builder.class);
    }

    /**
     * Used by hashCode, and matches the field number packed into tag 10 by the parser and writeTo.
     */
    public static final int FILEMETAS_FIELD_NUMBER = 1;
    /**
     * Assigned by a constructor or by buildPartial and not changed afterwards; the getters below
     * return it directly rather than a copy.
     */
    private List<OptionalMatrixFileMetaProto> fileMetas_;
    /**
     * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
     */
    @Override
    public List<OptionalMatrixFileMetaProto> getFileMetasList() {
        // Returns the stored list itself, so every caller shares the same instance.
        return fileMetas_;
    }
    /**
     * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
     */
    @Override
    public List<? extends OptionalMatrixFileMetaProtoOrBuilder>
    getFileMetasOrBuilderList() {
        // The same list, seen through the read-only OrBuilder type.
        return fileMetas_;
    }
    /**
     * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
     */
    @Override
    public int getFileMetasCount() {
        return fileMetas_.size();
    }
    /**
     * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
     */
    @Override
    public OptionalMatrixFileMetaProto getFileMetas(int index) {
        // Throws IndexOutOfBoundsException for any index outside 0 to getFileMetasCount() - 1.
        return fileMetas_.get(index);
    }
    /**
     * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
     */
    @Override
    public OptionalMatrixFileMetaProtoOrBuilder getFileMetasOrBuilder(
            int index) {
        return fileMetas_.get(index);
    }

    /**
     * Cache of the initialization check: -1 means not yet computed, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // There are no required fields to check and nothing here stores 0, so the first call
        // caches 1 and every call returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Writes entries in list order, each as its own field-1 record, so parsing the output
        // rebuilds the same order; unknown fields follow at the end.
        for (int i = 0; i < fileMetas_.size(); i++) {
            output.writeMessage(1, fileMetas_.get(i));
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        // memoizedSize starts at -1; the cached value stays valid because the fields are never
        // reassigned after construction.
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < fileMetas_.size(); i++) {
            // Counts the tag, the length varint and the payload for each entry. For example, an
            // entry with a 5-byte payload adds 1 + 1 + 5 = 7 bytes.
            size += CodedOutputStream
                    .computeMessageSize(1, fileMetas_.get(i));
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MatrixFileBatchMetaResponse)) {
            // Other types are not rejected here; the inherited comparison decides.
            return super.equals(obj);
        }
        MatrixFileBatchMetaResponse other = (MatrixFileBatchMetaResponse) obj;

        // List equality compares entries pairwise, so order matters: [a, b] and [b, a] are not
        // equal.
        if (!getFileMetasList()
                .equals(other.getFileMetasList())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed, so a hash that really comes out as 0 is recomputed on every
        // call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // Field 1 contributes only when the list is non-empty; two messages with empty lists are
        // equal and hash the same.
        if (getFileMetasCount() > 0) {
            hash = (37 * hash) + FILEMETAS_FIELD_NUMBER;
            hash = (53 * hash) + getFileMetasList().hashCode();
        }
        // Unknown fields go into the hash because equals compares them too.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static MatrixFileBatchMetaResponse parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Every parseFrom overload goes through PARSER and so through the stream constructor; the
        // in-memory sources report bad input as InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }
    public static MatrixFileBatchMetaResponse parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MatrixFileBatchMetaResponse parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static MatrixFileBatchMetaResponse parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MatrixFileBatchMetaResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static MatrixFileBatchMetaResponse parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MatrixFileBatchMetaResponse parseFrom(InputStream input)
            throws IOException {
        // parseWithIOException rethrows an underlying stream failure as the original IOException
        // instead of a parse error.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static MatrixFileBatchMetaResponse parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static MatrixFileBatchMetaResponse parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix and then exactly that many bytes, so several messages can
        // be read one after another from one stream; returns null if the stream is already at its
        // end.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static MatrixFileBatchMetaResponse parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static MatrixFileBatchMetaResponse parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static MatrixFileBatchMetaResponse parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // A fresh Builder with an empty list, obtained through the default instance's toBuilder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(MatrixFileBatchMetaResponse prototype) {
        // Copies the prototype's entries and unknown fields by merging them, so later builder
        // edits do not change the prototype.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent link lets a nested builder report its changes to an enclosing builder.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code grpc.MatrixFileBatchMetaResponse}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            MatrixFileBatchMetaResponseOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return MatrixServiceOuterClass.internal_static_grpc_MatrixFileBatchMetaResponse_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return MatrixServiceOuterClass.internal_static_grpc_MatrixFileBatchMetaResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            MatrixFileBatchMetaResponse.class, MatrixFileBatchMetaResponse.Builder.class);
        }

        // Construct using MatrixFileBatchMetaResponse.newBuilder()
        private Builder() {
            // When the inherited alwaysUseFieldBuilders flag is set, field-builder mode starts at
            // once instead of on first request.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (MatrixFileBatchMetaResponse.alwaysUseFieldBuilders) {
                getFileMetasFieldBuilder();
            }
        }
        @Override
        public Builder clear() {
            // The superclass resets the unknown fields; the entries are reset below in whichever
            // mode is active.
            super.clear();
            if (fileMetasBuilder_ == null) {
                fileMetas_ = Collections.emptyList();
                // Clearing the bit marks the shared empty list as not owned, so the next edit
                // copies it first.
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                fileMetasBuilder_.clear();
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return MatrixServiceOuterClass.internal_static_grpc_MatrixFileBatchMetaResponse_descriptor;
        }

        @Override
        public MatrixFileBatchMetaResponse getDefaultInstanceForType() {
            return MatrixFileBatchMetaResponse.getDefaultInstance();
        }

        @Override
        public MatrixFileBatchMetaResponse build() {
            MatrixFileBatchMetaResponse result = buildPartial();
            // isInitialized always returns true for this type, so in practice this never throws
            // and build acts like buildPartial.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public MatrixFileBatchMetaResponse buildPartial() {
            MatrixFileBatchMetaResponse result = new MatrixFileBatchMetaResponse(this);
            int from_bitField0_ = bitField0_;
            if (fileMetasBuilder_ == null) {
                // The list is handed to the message, so it is frozen and the ownership bit
                // cleared; the next edit then copies instead of mutating the message's list. For
                // example: build with 2 entries, then addFileMetas(x); the builder copies and
                // grows to 3, and the built message keeps 2.
                if (((bitField0_ & 0x00000001) != 0)) {
                    fileMetas_ = Collections.unmodifiableList(fileMetas_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.fileMetas_ = fileMetas_;
            } else {
                // In field-builder mode the entries come from the RepeatedFieldBuilderV3 instead.
                result.fileMetas_ = fileMetasBuilder_.build();
            }
            // Marks the builder clean; a later change calls onChanged again.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }
        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index,
                Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        @Override
        public Builder mergeFrom(Message other) {
            // Same-type messages take the typed merge below; anything else goes through the
            // descriptor-based merge.
            if (other instanceof MatrixFileBatchMetaResponse) {
                return mergeFrom((MatrixFileBatchMetaResponse)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(MatrixFileBatchMetaResponse other) {
            // Merging the default instance adds nothing, so it returns before onChanged is called.
            if (other == MatrixFileBatchMetaResponse.getDefaultInstance()) return this;
            if (fileMetasBuilder_ == null) {
                if (!other.fileMetas_.isEmpty()) {
                    // An empty builder takes the other message's list as is and leaves the bit
                    // clear, so it copies only when next edited. For example, with 2 entries taken
                    // over, a later addFileMetas makes a new 3-entry ArrayList and leaves the
                    // other message untouched.
                    if (fileMetas_.isEmpty()) {
                        fileMetas_ = other.fileMetas_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureFileMetasIsMutable();
                        // Appends after the existing entries, so the result is this builder's
                        // entries followed by the other's.
                        fileMetas_.addAll(other.fileMetas_);
                    }
                    onChanged();
                }
            } else {
                if (!other.fileMetas_.isEmpty()) {
                    // An empty field builder is thrown away and the other list is taken over as in
                    // list mode; the field builder is rebuilt only if alwaysUseFieldBuilders
                    // forces it.
                    if (fileMetasBuilder_.isEmpty()) {
                        fileMetasBuilder_.dispose();
                        fileMetasBuilder_ = null;
                        fileMetas_ = other.fileMetas_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        fileMetasBuilder_ =
                                MatrixFileBatchMetaResponse.alwaysUseFieldBuilders ?
                                        getFileMetasFieldBuilder() : null;
                    } else {
                        fileMetasBuilder_.addAllMessages(other.fileMetas_);
                    }
                }
            }
            // Unknown fields merge even when the other message has no entries.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so the builder always counts as initialized.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            MatrixFileBatchMetaResponse parsedMessage = null;
            try {
                // Parses a complete message first, then merges it into this builder.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, whatever was read before the failure is merged in the finally
                // block, and then the exception propagates, unwrapped to its IOException where
                // there is one.
                parsedMessage = (MatrixFileBatchMetaResponse) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Bit 0x1 is set only while fileMetas_ is a private ArrayList this builder may change; it
         * is clear while the list is the shared empty list or one taken from a message.
         */
        private int bitField0_;

        /**
         * List-mode storage; set to null when getFileMetasFieldBuilder switches to field-builder
         * mode.
         */
        private List<OptionalMatrixFileMetaProto> fileMetas_ =
                Collections.emptyList();
        private void ensureFileMetasIsMutable() {
            // Copy-on-write: the list is copied once, the first time it is about to change, and
            // stays owned until it is frozen, cleared or handed away.
            if (!((bitField0_ & 0x00000001) != 0)) {
                fileMetas_ = new ArrayList<OptionalMatrixFileMetaProto>(fileMetas_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Once this is non-null, every list operation goes through it and fileMetas_ is no longer
         * read.
         */
        private RepeatedFieldBuilderV3<
                OptionalMatrixFileMetaProto, OptionalMatrixFileMetaProto.Builder, OptionalMatrixFileMetaProtoOrBuilder> fileMetasBuilder_;

        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        @Override
        public List<OptionalMatrixFileMetaProto> getFileMetasList() {
            if (fileMetasBuilder_ == null) {
                // A read-only view, so callers cannot change the list without going through
                // ensureFileMetasIsMutable and onChanged.
                return Collections.unmodifiableList(fileMetas_);
            } else {
                return fileMetasBuilder_.getMessageList();
            }
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        @Override
        public int getFileMetasCount() {
            if (fileMetasBuilder_ == null) {
                return fileMetas_.size();
            } else {
                return fileMetasBuilder_.getCount();
            }
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        @Override
        public OptionalMatrixFileMetaProto getFileMetas(int index) {
            if (fileMetasBuilder_ == null) {
                return fileMetas_.get(index);
            } else {
                return fileMetasBuilder_.getMessage(index);
            }
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        public Builder setFileMetas(
                int index, OptionalMatrixFileMetaProto value) {
            if (fileMetasBuilder_ == null) {
                // Rejects null before the list is copied or touched, so a failed call leaves the
                // builder unchanged.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFileMetasIsMutable();
                // set requires an index from 0 to size - 1.
                fileMetas_.set(index, value);
                onChanged();
            } else {
                fileMetasBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        public Builder setFileMetas(
                int index, OptionalMatrixFileMetaProto.Builder builderForValue) {
            if (fileMetasBuilder_ == null) {
                ensureFileMetasIsMutable();
                // build() takes a snapshot of the builder's current state; later edits to
                // builderForValue do not reach the stored entry.
                fileMetas_.set(index, builderForValue.build());
                onChanged();
            } else {
                fileMetasBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        public Builder addFileMetas(OptionalMatrixFileMetaProto value) {
            if (fileMetasBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFileMetasIsMutable();
                fileMetas_.add(value);
                onChanged();
            } else {
                fileMetasBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        public Builder addFileMetas(
                int index, OptionalMatrixFileMetaProto value) {
            if (fileMetasBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFileMetasIsMutable();
                // add accepts an index from 0 to size inclusive; an index equal to the size
                // appends.
                fileMetas_.add(index, value);
                onChanged();
            } else {
                fileMetasBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        public Builder addFileMetas(
                OptionalMatrixFileMetaProto.Builder builderForValue) {
            if (fileMetasBuilder_ == null) {
                ensureFileMetasIsMutable();
                fileMetas_.add(builderForValue.build());
                onChanged();
            } else {
                fileMetasBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        public Builder addFileMetas(
                int index, OptionalMatrixFileMetaProto.Builder builderForValue) {
            if (fileMetasBuilder_ == null) {
                ensureFileMetasIsMutable();
                fileMetas_.add(index, builderForValue.build());
                onChanged();
            } else {
                fileMetasBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        public Builder addAllFileMetas(
                Iterable<? extends OptionalMatrixFileMetaProto> values) {
            if (fileMetasBuilder_ == null) {
                ensureFileMetasIsMutable();
                // Adds the values in iteration order after the existing entries.
                AbstractMessageLite.Builder.addAll(
                        values, fileMetas_);
                onChanged();
            } else {
                fileMetasBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        public Builder clearFileMetas() {
            if (fileMetasBuilder_ == null) {
                // Goes back to the shared empty list instead of clearing, which avoids copying a
                // list the builder may not own.
                fileMetas_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                fileMetasBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        public Builder removeFileMetas(int index) {
            if (fileMetasBuilder_ == null) {
                ensureFileMetasIsMutable();
                // Later entries move down one index.
                fileMetas_.remove(index);
                onChanged();
            } else {
                fileMetasBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        public OptionalMatrixFileMetaProto.Builder getFileMetasBuilder(
                int index) {
            // Switches the builder to field-builder mode for good; the returned builder edits
            // entry index in place.
            return getFileMetasFieldBuilder().getBuilder(index);
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        @Override
        public OptionalMatrixFileMetaProtoOrBuilder getFileMetasOrBuilder(
                int index) {
            if (fileMetasBuilder_ == null) {
                return fileMetas_.get(index);  } else {
                return fileMetasBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        @Override
        public List<? extends OptionalMatrixFileMetaProtoOrBuilder>
        getFileMetasOrBuilderList() {
            if (fileMetasBuilder_ != null) {
                return fileMetasBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(fileMetas_);
            }
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        public OptionalMatrixFileMetaProto.Builder addFileMetasBuilder() {
            // Appends a new entry that starts from the default instance, returns its builder, and
            // switches to field-builder mode.
            return getFileMetasFieldBuilder().addBuilder(
                    OptionalMatrixFileMetaProto.getDefaultInstance());
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        public OptionalMatrixFileMetaProto.Builder addFileMetasBuilder(
                int index) {
            // Inserts a new default entry at index and returns its builder; entries from index
            // onward move up one.
            return getFileMetasFieldBuilder().addBuilder(
                    index, OptionalMatrixFileMetaProto.getDefaultInstance());
        }
        /**
         * <code>repeated .grpc.OptionalMatrixFileMetaProto fileMetas = 1;</code>
         */
        public List<OptionalMatrixFileMetaProto.Builder>
        getFileMetasBuilderList() {
            // Also forces field-builder mode; the returned list gives one builder per entry.
            return getFileMetasFieldBuilder().getBuilderList();
        }
        private RepeatedFieldBuilderV3<
                OptionalMatrixFileMetaProto, OptionalMatrixFileMetaProto.Builder, OptionalMatrixFileMetaProtoOrBuilder>
        getFileMetasFieldBuilder() {
            if (fileMetasBuilder_ == null) {
                // Passes the current list, its ownership bit, the parent link and the clean state
                // to the new field builder, which takes over all of the entries.
                fileMetasBuilder_ = new RepeatedFieldBuilderV3<
                        OptionalMatrixFileMetaProto, OptionalMatrixFileMetaProto.Builder, OptionalMatrixFileMetaProtoOrBuilder>(
                        fileMetas_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                // Set to null so that no list-mode path can read a stale copy; each accessor
                // checks fileMetasBuilder_ first.
                fileMetas_ = null;
            }
            return fileMetasBuilder_;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    private static final MatrixFileBatchMetaResponse DEFAULT_INSTANCE;
    static {
        // Built once with the empty list; newBuilder, toBuilder and the mergeFrom shortcut compare
        // against or start from this instance.
        DEFAULT_INSTANCE = new MatrixFileBatchMetaResponse();
    }

    public static MatrixFileBatchMetaResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<MatrixFileBatchMetaResponse>
            PARSER = new AbstractParser<MatrixFileBatchMetaResponse>() {
        @Override
        public MatrixFileBatchMetaResponse parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse creates a new message through the stream constructor, which throws
            // InvalidProtocolBufferException on malformed input.
            return new MatrixFileBatchMetaResponse(input, extensionRegistry);
        }
    };

    public static Parser<MatrixFileBatchMetaResponse> parser() {
        // The same shared PARSER that getParserForType returns.
        return PARSER;
    }

    @Override
    public Parser<MatrixFileBatchMetaResponse> getParserForType() {
        return PARSER;
    }

    @Override
    public MatrixFileBatchMetaResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
