/*
 * Holds a request message with two optional embedded messages, a dictionary id (field 1) and a
 * table space (field 2), and converts it to and from the protocol buffer wire format. Parsing goes
 * through the static PARSER, which calls the private stream constructor. writeTo and
 * getSerializedSize emit the same two fields plus any unknown fields kept from input. The nested
 * Builder collects values, either as plain messages or through lazily created field builders, and
 * buildPartial copies them into a new instance. Absent fields read back as the embedded types'
 * default instances, so hasId and hasTableSpace are the only way to tell absence from an empty
 * value.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.DictionaryIdProto;
import com.lorbenex.polars.api.proto.DictionaryIdProtoOrBuilder;
import com.lorbenex.polars.api.proto.TableSpaceProto;
import com.lorbenex.polars.api.proto.TableSpaceProtoOrBuilder;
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
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DictionaryRequestProto extends GeneratedMessageV3 implements DictionaryRequestProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    public static final int ID_FIELD_NUMBER = 1;
    /**
     * Null means field 1 was never set or parsed; getId substitutes DictionaryIdProto's default
     * instance in that case.
     */
    private DictionaryIdProto id_;
    public static final int TABLESPACE_FIELD_NUMBER = 2;
    /**
     * Null means field 2 is absent; the same null-to-default rule applies as for id_.
     */
    private TableSpaceProto tableSpace_;

    private DictionaryRequestProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    private DictionaryRequestProto() {
    }

    protected Object newInstance(UnusedPrivateParameter unused) {
        return new DictionaryRequestProto();
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until end of input and fills id_, tableSpace_ and unknownFields directly, so the
     * instance is complete once the constructor returns.
     */
    private DictionaryRequestProto(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        // The registry is rejected here before any bytes are read, so a null registry never yields
        // a half-parsed message.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        } else {
            // Fields with numbers other than 1 and 2 are kept here so they survive a later writeTo
            // unchanged.
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;

                while (!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        // readTag returns 0 at end of input, which ends the loop normally.
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 =
                        // 10.
                        case 10:
                            DictionaryIdProto.Builder subBuilder_ = null;
                            // If field 1 already appeared earlier in the stream, the new value is
                            // merged into the old one instead of replacing it, so two id chunks
                            // combine their subfields.
                            if (this.id_ != null) {
                                subBuilder_ = this.id_.toBuilder();
                            }

                            this.id_ = input.readMessage(DictionaryIdProto.parser(), extensionRegistry);
                            if (subBuilder_ != null) {
                                subBuilder_.mergeFrom(this.id_);
                                this.id_ = subBuilder_.buildPartial();
                            }
                            break;
                        // Tag 18 is field 2 with wire type 2: (2 << 3) | 2 = 18.
                        case 18:
                            TableSpaceProto.Builder subBuilder__ = null;
                            // Same merge-on-repeat handling as field 1, for the table space.
                            if (this.tableSpace_ != null) {
                                subBuilder__ = this.tableSpace_.toBuilder();
                            }

                            this.tableSpace_ = input.readMessage(TableSpaceProto.parser(), extensionRegistry);
                            if (subBuilder__ != null) {
                                subBuilder__.mergeFrom(this.tableSpace_);
                                this.tableSpace_ = subBuilder__.buildPartial();
                            }
                            break;
                        default:
                            // Any other tag is handed to the inherited helper; when it returns
                            // false the loop stops, otherwise the field lands in unknownFields.
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message so callers such as Builder.mergeFrom can
                // still recover what was read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Plain I/O failures are wrapped so every parse failure reaches the caller as
                // InvalidProtocolBufferException.
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                // Runs in finally so unknownFields is never left null, even when parsing throws.
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return WorkerServiceProto.internal_static_grpc_DictionaryRequestProto_descriptor;
    }

    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return WorkerServiceProto.internal_static_grpc_DictionaryRequestProto_fieldAccessorTable.ensureFieldAccessorsInitialized(DictionaryRequestProto.class, Builder.class);
    }

    /**
     * Presence is tracked only by nullness; a set value that equals the default instance still
     * counts as present.
     */
    public boolean hasId() {
        return this.id_ != null;
    }

    /**
     * Never returns null, which lets callers chain getters without a presence check.
     */
    public DictionaryIdProto getId() {
        return this.id_ == null ? DictionaryIdProto.getDefaultInstance() : this.id_;
    }

    public DictionaryIdProtoOrBuilder getIdOrBuilder() {
        return this.getId();
    }

    public boolean hasTableSpace() {
        return this.tableSpace_ != null;
    }

    public TableSpaceProto getTableSpace() {
        return this.tableSpace_ == null ? TableSpaceProto.getDefaultInstance() : this.tableSpace_;
    }

    public TableSpaceProtoOrBuilder getTableSpaceOrBuilder() {
        return this.getTableSpace();
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * The message has no checks that can fail, so the first call stores 1 and later calls return
     * it directly.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;

        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes present fields in field-number order and appends unknown fields last; absent fields
     * produce no bytes at all.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.id_ != null) {
            output.writeMessage(1, this.getId());
        }

        if (this.tableSpace_ != null) {
            output.writeMessage(2, this.getTableSpace());
        }

        this.unknownFields.writeTo(output);
    }

    /**
     * The size is cached in the inherited memoizedSize, where -1 means not yet computed; the cache
     * stays valid because fields are not changed after construction.
     */
    public int getSerializedSize() {
        int tmpSize = this.memoizedSize;
        if (tmpSize != -1) {
            return tmpSize;
        } else {
            tmpSize = 0;

            if (this.id_ != null) {
                // computeMessageSize counts the tag byte and the length prefix as well as the
                // embedded bytes.
                tmpSize += CodedOutputStream.computeMessageSize(1, this.getId());
            }

            if (this.tableSpace_ != null) {
                tmpSize += CodedOutputStream.computeMessageSize(2, this.getTableSpace());
            }

            tmpSize += this.unknownFields.getSerializedSize();
            this.memoizedSize = tmpSize;
            return tmpSize;
        }
    }

    /**
     * Two messages are equal only when presence, field values and unknown fields all match;
     * objects of other types fall back to the superclass comparison.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof DictionaryRequestProto)) {
            return super.equals(obj);
        } else {
            DictionaryRequestProto other = (DictionaryRequestProto) obj;
            // Presence is compared first, so an absent id never equals an explicitly set default
            // id.
            if (this.hasId() != other.hasId()) {
                return false;
            } else if (this.hasId() && !this.getId().equals(other.getId())) {
                return false;
            } else if (this.hasTableSpace() != other.hasTableSpace()) {
                return false;
            } else if (this.hasTableSpace() && !this.getTableSpace().equals(other.getTableSpace())) {
                return false;
            } else {
                return this.unknownFields.equals(other.unknownFields);
            }
        }
    }

    /**
     * A stored hash of 0 is treated as not yet computed, so a hash that happens to be 0 is
     * recomputed on every call.
     */
    public int hashCode() {
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        } else {
            int hash = 41;
            // Seeding with the descriptor's hash keeps messages of different types with the same
            // field values apart.
            hash = 19 * hash + getDescriptor().hashCode();
            if (this.hasId()) {
                // Mixing in the field number (1 here, 2 below) means an id and a table space with
                // equal hashes still give different results.
                hash = 37 * hash + 1;
                hash = 53 * hash + this.getId().hashCode();
            }

            if (this.hasTableSpace()) {
                hash = 37 * hash + 2;
                hash = 53 * hash + this.getTableSpace().hashCode();
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    /**
     * Each parseFrom overload hands its input to PARSER, which ends up in the stream constructor
     * above.
     */
    public static DictionaryRequestProto parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DictionaryRequestProto parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DictionaryRequestProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DictionaryRequestProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DictionaryRequestProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DictionaryRequestProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DictionaryRequestProto parseFrom(InputStream input) throws IOException {
        // The InputStream and CodedInputStream variants go through parseWithIOException, which
        // lets stream errors surface as IOException.
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static DictionaryRequestProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static DictionaryRequestProto parseDelimitedFrom(InputStream input) throws IOException {
        // Reads one length-prefixed message, so several requests can be read one after another
        // from the same stream.
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static DictionaryRequestProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static DictionaryRequestProto parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static DictionaryRequestProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Starts from the default instance, which toBuilder turns into an empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(DictionaryRequestProto prototype) {
        // Copies every present field of prototype into a fresh Builder.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public Builder toBuilder() {
        // The default instance has nothing to copy, so it gets a bare Builder without a merge.
        return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
    }

    protected Builder newBuilderForType(BuilderParent parent) {
        // The parent is notified of changes, which lets this builder be nested inside another
        // message's builder.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Each field is held either as a plain message (id_, tableSpace_) or, once its field builder
     * is requested, only through the field builder; getIdFieldBuilder and
     * getTableSpaceFieldBuilder null the plain value when they switch.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements DictionaryRequestProtoOrBuilder {
        private DictionaryIdProto id_;
        private SingleFieldBuilderV3<DictionaryIdProto, DictionaryIdProto.Builder, DictionaryIdProtoOrBuilder> idBuilder_;
        private TableSpaceProto tableSpace_;
        private SingleFieldBuilderV3<TableSpaceProto, TableSpaceProto.Builder, TableSpaceProtoOrBuilder> tableSpaceBuilder_;

        public static final Descriptors.Descriptor getDescriptor() {
            return WorkerServiceProto.internal_static_grpc_DictionaryRequestProto_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_DictionaryRequestProto_fieldAccessorTable.ensureFieldAccessorsInitialized(DictionaryRequestProto.class, Builder.class);
        }

        private Builder() {
            this.maybeForceBuilderInitialization();
        }

        private Builder(BuilderParent parent) {
            super(parent);
            this.maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (DictionaryRequestProto.alwaysUseFieldBuilders) {
            }
        }

        /**
         * Resets both representations of each field, so hasId and hasTableSpace report false
         * afterwards.
         */
        public Builder clear() {
            super.clear();
            if (this.idBuilder_ == null) {
                this.id_ = null;
            } else {
                this.id_ = null;
                this.idBuilder_ = null;
            }

            if (this.tableSpaceBuilder_ == null) {
                this.tableSpace_ = null;
            } else {
                this.tableSpace_ = null;
                this.tableSpaceBuilder_ = null;
            }

            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_DictionaryRequestProto_descriptor;
        }

        public DictionaryRequestProto getDefaultInstanceForType() {
            return DictionaryRequestProto.getDefaultInstance();
        }

        /**
         * Same as buildPartial plus the isInitialized check, which always passes for this type.
         */
        public DictionaryRequestProto build() {
            DictionaryRequestProto result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        /**
         * Takes each field from whichever representation is active; a field builder is built here,
         * while a plain value is assigned directly.
         */
        public DictionaryRequestProto buildPartial() {
            DictionaryRequestProto result = new DictionaryRequestProto(this);
            if (this.idBuilder_ == null) {
                result.id_ = this.id_;
            } else {
                result.id_ = this.idBuilder_.build();
            }

            if (this.tableSpaceBuilder_ == null) {
                result.tableSpace_ = this.tableSpace_;
            } else {
                result.tableSpace_ = this.tableSpaceBuilder_.build();
            }

            // Notifies the inherited builder state that a message has been produced from it.
            this.onBuilt();
            return result;
        }

        public Builder clone() {
            return super.clone();
        }

        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        public Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        public Builder mergeFrom(Message other) {
            // Messages of this exact type take the field-by-field path below; any other message
            // falls back to the superclass merge.
            if (other instanceof DictionaryRequestProto) {
                return this.mergeFrom((DictionaryRequestProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(DictionaryRequestProto other) {
            // Compared by identity: merging the shared default instance is a no-op and does not
            // fire onChanged.
            if (other == DictionaryRequestProto.getDefaultInstance()) {
                return this;
            } else {
                if (other.hasId()) {
                    // Merges subfields into any existing id rather than overwriting it.
                    this.mergeId(other.getId());
                }

                if (other.hasTableSpace()) {
                    this.mergeTableSpace(other.getTableSpace());
                }

                this.mergeUnknownFields(other.unknownFields);
                this.onChanged();
                return this;
            }
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a partial message from the stream and merges it into this builder.
         */
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            DictionaryRequestProto parsedMessage = null;

            try {
                parsedMessage = (DictionaryRequestProto)DictionaryRequestProto.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error the partly read message is recovered first, so its fields are
                // still merged in finally before the exception propagates.
                parsedMessage = (DictionaryRequestProto)e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                // Skipped only when parsing produced nothing at all.
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }

            }

            return this;
        }

        public boolean hasId() {
            // True if either representation holds a value.
            return this.idBuilder_ != null || this.id_ != null;
        }

        /**
         * Reads from the field builder when one exists; otherwise falls back to id_ or the default
         * instance.
         */
        public DictionaryIdProto getId() {
            if (this.idBuilder_ == null) {
                return this.id_ == null ? DictionaryIdProto.getDefaultInstance() : this.id_;
            } else {
                return this.idBuilder_.getMessage();
            }
        }

        public Builder setId(DictionaryIdProto value) {
            if (this.idBuilder_ == null) {
                // In plain mode a null value is rejected here, before id_ is touched.
                if (value == null) {
                    throw new NullPointerException();
                }

                this.id_ = value;
                this.onChanged();
            } else {
                this.idBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * Stores the result of build(), so later edits to builderForValue do not reach this
         * builder.
         */
        public Builder setId(DictionaryIdProto.Builder builderForValue) {
            if (this.idBuilder_ == null) {
                this.id_ = builderForValue.build();
                this.onChanged();
            } else {
                this.idBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * Merges into the current id: for example, if id_ already holds a value, a new
         * DictionaryIdProto is built from id_ with value's set fields layered over it; if id_ is
         * null, value is stored as is.
         */
        public Builder mergeId(DictionaryIdProto value) {
            if (this.idBuilder_ == null) {
                if (this.id_ != null) {
                    this.id_ = DictionaryIdProto.newBuilder(this.id_).mergeFrom(value).buildPartial();
                } else {
                    this.id_ = value;
                }

                this.onChanged();
            } else {
                this.idBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * Drops both representations; the field builder is discarded rather than cleared.
         */
        public Builder clearId() {
            if (this.idBuilder_ == null) {
                this.id_ = null;
                this.onChanged();
            } else {
                this.id_ = null;
                this.idBuilder_ = null;
            }

            return this;
        }

        /**
         * Switches the field into builder mode, so edits made through the returned builder show up
         * in later getId and buildPartial calls.
         */
        public DictionaryIdProto.Builder getIdBuilder() {
            this.onChanged();
            return (DictionaryIdProto.Builder)this.getIdFieldBuilder().getBuilder();
        }

        /**
         * Returns a live view when a field builder exists, avoiding a build just to read.
         */
        public DictionaryIdProtoOrBuilder getIdOrBuilder() {
            if (this.idBuilder_ != null) {
                return this.idBuilder_.getMessageOrBuilder();
            } else {
                return this.id_ == null ? DictionaryIdProto.getDefaultInstance() : this.id_;
            }
        }

        /**
         * Created lazily and seeded with the current id; id_ is then nulled so the field builder
         * becomes the only holder of the value.
         */
        private SingleFieldBuilderV3<DictionaryIdProto, DictionaryIdProto.Builder, DictionaryIdProtoOrBuilder> getIdFieldBuilder() {
            if (this.idBuilder_ == null) {
                this.idBuilder_ = new SingleFieldBuilderV3<>(this.getId(), this.getParentForChildren(), this.isClean());
                this.id_ = null;
            }

            return this.idBuilder_;
        }

        public boolean hasTableSpace() {
            // Same either-representation check as hasId, for the table space.
            return this.tableSpaceBuilder_ != null || this.tableSpace_ != null;
        }

        /**
         * Mirrors getId: field builder first, then tableSpace_, then the default instance.
         */
        public TableSpaceProto getTableSpace() {
            if (this.tableSpaceBuilder_ == null) {
                return this.tableSpace_ == null ? TableSpaceProto.getDefaultInstance() : this.tableSpace_;
            } else {
                return this.tableSpaceBuilder_.getMessage();
            }
        }

        public Builder setTableSpace(TableSpaceProto value) {
            // Null is rejected only in plain mode; with a field builder the value goes to
            // setMessage.
            if (this.tableSpaceBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.tableSpace_ = value;
                this.onChanged();
            } else {
                this.tableSpaceBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * Like the id variant, stores a built snapshot of builderForValue.
         */
        public Builder setTableSpace(TableSpaceProto.Builder builderForValue) {
            if (this.tableSpaceBuilder_ == null) {
                this.tableSpace_ = builderForValue.build();
                this.onChanged();
            } else {
                this.tableSpaceBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * Merges with the same rules as mergeId: merge into an existing table space, or store
         * value when none is set.
         */
        public Builder mergeTableSpace(TableSpaceProto value) {
            if (this.tableSpaceBuilder_ == null) {
                if (this.tableSpace_ != null) {
                    this.tableSpace_ = TableSpaceProto.newBuilder(this.tableSpace_).mergeFrom(value).buildPartial();
                } else {
                    this.tableSpace_ = value;
                }

                this.onChanged();
            } else {
                this.tableSpaceBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * Drops both representations of the table space.
         */
        public Builder clearTableSpace() {
            if (this.tableSpaceBuilder_ == null) {
                this.tableSpace_ = null;
                this.onChanged();
            } else {
                this.tableSpace_ = null;
                this.tableSpaceBuilder_ = null;
            }

            return this;
        }

        /**
         * Switches the table space into builder mode and returns its mutable builder.
         */
        public TableSpaceProto.Builder getTableSpaceBuilder() {
            this.onChanged();
            return (TableSpaceProto.Builder)this.getTableSpaceFieldBuilder().getBuilder();
        }

        /**
         * Live view when a field builder exists, otherwise the stored or default message.
         */
        public TableSpaceProtoOrBuilder getTableSpaceOrBuilder() {
            if (this.tableSpaceBuilder_ != null) {
                return this.tableSpaceBuilder_.getMessageOrBuilder();
            } else {
                return this.tableSpace_ == null ? TableSpaceProto.getDefaultInstance() : this.tableSpace_;
            }
        }

        /**
         * Lazily created and seeded from the current table space; tableSpace_ is nulled afterwards
         * so only the field builder holds it.
         */
        private SingleFieldBuilderV3<TableSpaceProto, TableSpaceProto.Builder, TableSpaceProtoOrBuilder> getTableSpaceFieldBuilder() {
            if (this.tableSpaceBuilder_ == null) {
                this.tableSpaceBuilder_ = new SingleFieldBuilderV3<>(this.getTableSpace(), this.getParentForChildren(), this.isClean());
                this.tableSpace_ = null;
            }

            return this.tableSpaceBuilder_;
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Instance with both fields null, shared by getDefaultInstance, newBuilder and the identity
     * check in mergeFrom.
     */
    private static final DictionaryRequestProto DEFAULT_INSTANCE = new DictionaryRequestProto();

    public static DictionaryRequestProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every static parseFrom path ends here; parsePartialFrom builds through the stream
     * constructor without an initialization check.
     */
    private static final Parser<DictionaryRequestProto> PARSER = new AbstractParser<DictionaryRequestProto>() {
        public DictionaryRequestProto parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new DictionaryRequestProto(input, extensionRegistry);
        }
    };

    public static Parser<DictionaryRequestProto> parser() {
        return PARSER;
    }

    public Parser<DictionaryRequestProto> getParserForType() {
        return PARSER;
    }

    public DictionaryRequestProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
