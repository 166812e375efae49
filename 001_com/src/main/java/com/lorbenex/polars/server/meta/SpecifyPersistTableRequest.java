/*
 * Holds a request made of three optional nested messages (a transaction, a schema identity and a
 * table identity) plus an unsigned 64-bit version, and converts it to and from the protobuf wire
 * format. Reading goes through the static PARSER, which runs the private stream constructor to
 * consume tagged fields until input ends. Writing happens in writeTo, sized by getSerializedSize,
 * and both skip unset message fields and a zero version. The nested Builder collects values either
 * as plain messages or through per-field sub-builders created on demand, and buildPartial copies
 * them into a new instance. newBuilder and toBuilder start from the shared empty DEFAULT_INSTANCE;
 * getters return each nested type's default instance when a field is unset, so the has methods are
 * the only way to tell unset from empty.
 */
package com.lorbenex.polars.server.meta;

import com.lorbenex.polars.api.proto.SchemaIdentityProto;
import com.lorbenex.polars.api.proto.SchemaIdentityProtoOrBuilder;
import com.lorbenex.polars.api.proto.TableIdentityProto;
import com.lorbenex.polars.api.proto.TableIdentityProtoOrBuilder;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.api.proto.TransactionProtoOrBuilder;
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

/**
 * Protobuf type {@code grpc.SpecifyPersistTableRequest}
 */
public final class SpecifyPersistTableRequest extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.SpecifyPersistTableRequest)
        SpecifyPersistTableRequestOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use SpecifyPersistTableRequest.newBuilder() to construct.
    private SpecifyPersistTableRequest(GeneratedMessageV3.Builder<?> builder) {
        // Only buildPartial calls this; the base class takes the builder's unknown fields here,
        // and buildPartial assigns the four field values on the new object right after.
        super(builder);
    }

    /**
     * Leaves every message field null and version 0, which is the empty state used by
     * DEFAULT_INSTANCE and the starting point of the parsing constructor.
     */
    private SpecifyPersistTableRequest() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // The base class calls this when it needs a fresh empty instance of this type.
        return new SpecifyPersistTableRequest();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        // Holds the fields the parser did not recognise; writeTo emits them again, so they survive
        // a parse and re-serialise round trip.
        return this.unknownFields;
    }

    private SpecifyPersistTableRequest(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starts from the empty state so that any field absent from the input stays null or 0.
        this();
        // A null registry is rejected before any bytes are read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Unrecognised fields gather in a local builder and are attached only in the finally
        // block, so they are kept even when parsing stops on an error.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            // Each pass reads one tag, which is the field number shifted left by three bits ORed
            // with the wire type.
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of input, which ends the message.
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2 (length-delimited), the transaction: 1 <<
                    // 3 | 2 = 10.
                    case 10: {
                        TransactionProto.Builder subBuilder = null;
                        // When the field already appeared earlier in the same input, the new
                        // occurrence is merged into the earlier value instead of replacing it, as
                        // the protobuf format requires for a singular message field seen twice.
                        if (transaction_ != null) {
                            subBuilder = transaction_.toBuilder();
                        }
                        transaction_ = input.readMessage(TransactionProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(transaction_);
                            // buildPartial keeps the merged value without a required-field check.
                            transaction_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 18 is field 2, length-delimited (2 << 3 | 2), the schema identity,
                    // merged the same way when repeated.
                    case 18: {
                        SchemaIdentityProto.Builder subBuilder = null;
                        if (schemaIdentity_ != null) {
                            subBuilder = schemaIdentity_.toBuilder();
                        }
                        schemaIdentity_ = input.readMessage(SchemaIdentityProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(schemaIdentity_);
                            schemaIdentity_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 26 is field 3, length-delimited (3 << 3 | 2), the table identity, merged
                    // the same way when repeated.
                    case 26: {
                        TableIdentityProto.Builder subBuilder = null;
                        if (tableIdentity_ != null) {
                            subBuilder = tableIdentity_.toBuilder();
                        }
                        tableIdentity_ = input.readMessage(TableIdentityProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(tableIdentity_);
                            tableIdentity_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 32 is field 4 with wire type 0 (varint): 4 << 3 | 0 = 32. A later
                    // occurrence overwrites an earlier one.
                    case 32: {

                        // readUInt64 returns the raw 64 bits in a signed long, so values of 2^63
                        // and above come out negative.
                        version_ = input.readUInt64();
                        break;
                    }
                    default: {
                        // parseUnknownField stores the field in unknownFields; it returns false on
                        // an end-group tag, which also stops the loop.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message so a caller can recover what was read before the
            // error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O failure is wrapped, so callers only see InvalidProtocolBufferException
            // from this constructor.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so even a partial message carries the unknown fields
            // read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor, held in MetaServiceProto, describes field names, numbers and types for
        // the reflection-based methods of the base class.
        return MetaServiceProto.internal_static_grpc_SpecifyPersistTableRequest_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflective accessor table to this class and its Builder the first time it is
        // asked for; later calls reuse it.
        return MetaServiceProto.internal_static_grpc_SpecifyPersistTableRequest_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        SpecifyPersistTableRequest.class, Builder.class);
    }

    /**
     * Each field-number constant matches the tag used in parsing and writing, for example field 1
     * with wire type 2 gives tag 10.
     */
    public static final int TRANSACTION_FIELD_NUMBER = 1;
    /**
     * Null means unset; only the parsing constructor and buildPartial assign it.
     */
    private TransactionProto transaction_;

    /**
     * <code>.grpc.TransactionProto transaction = 1;</code>
     *
     * @return Whether the transaction field is set.
     */
    public boolean hasTransaction() {
        // Presence is tracked by nullness, so a transaction that is set but empty still reports
        // true.
        return transaction_ != null;
    }

    /**
     * <code>.grpc.TransactionProto transaction = 1;</code>
     *
     * @return The transaction.
     */
    public TransactionProto getTransaction() {
        // Never returns null; an unset field gives the default instance, which equals an empty set
        // value, so only hasTransaction tells them apart.
        return transaction_ == null ? TransactionProto.getDefaultInstance() : transaction_;
    }

    /**
     * <code>.grpc.TransactionProto transaction = 1;</code>
     */
    public TransactionProtoOrBuilder getTransactionOrBuilder() {
        // The message is immutable, so the value itself serves as the read-only view.
        return getTransaction();
    }

    public static final int SCHEMAIDENTITY_FIELD_NUMBER = 2;
    private SchemaIdentityProto schemaIdentity_;

    /**
     * <code>.grpc.SchemaIdentityProto schemaIdentity = 2;</code>
     *
     * @return Whether the schemaIdentity field is set.
     */
    public boolean hasSchemaIdentity() {
        // Presence by nullness, as for the transaction field.
        return schemaIdentity_ != null;
    }

    /**
     * <code>.grpc.SchemaIdentityProto schemaIdentity = 2;</code>
     *
     * @return The schemaIdentity.
     */
    public SchemaIdentityProto getSchemaIdentity() {
        // Default instance when unset, as for the transaction field.
        return schemaIdentity_ == null ? SchemaIdentityProto.getDefaultInstance() : schemaIdentity_;
    }

    /**
     * <code>.grpc.SchemaIdentityProto schemaIdentity = 2;</code>
     */
    public SchemaIdentityProtoOrBuilder getSchemaIdentityOrBuilder() {
        return getSchemaIdentity();
    }

    public static final int TABLEIDENTITY_FIELD_NUMBER = 3;
    private TableIdentityProto tableIdentity_;

    /**
     * <code>.grpc.TableIdentityProto tableIdentity = 3;</code>
     *
     * @return Whether the tableIdentity field is set.
     */
    public boolean hasTableIdentity() {
        // Presence by nullness, as for the transaction field.
        return tableIdentity_ != null;
    }

    /**
     * <code>.grpc.TableIdentityProto tableIdentity = 3;</code>
     *
     * @return The tableIdentity.
     */
    public TableIdentityProto getTableIdentity() {
        // Default instance when unset, as for the transaction field.
        return tableIdentity_ == null ? TableIdentityProto.getDefaultInstance() : tableIdentity_;
    }

    /**
     * <code>.grpc.TableIdentityProto tableIdentity = 3;</code>
     */
    public TableIdentityProtoOrBuilder getTableIdentityOrBuilder() {
        return getTableIdentity();
    }

    public static final int VERSION_FIELD_NUMBER = 4;
    /**
     * A scalar without presence tracking: 0 stands both for unset and for an explicit zero.
     */
    private long version_;

    /**
     * <code>uint64 version = 4;</code>
     *
     * @return The version.
     */
    public long getVersion() {
        // Values of 2^63 and above come back negative; Long's unsigned helpers such as
        // toUnsignedString read them as the unsigned value.
        return version_;
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        // This message has no required fields, so the first check stores 1 and every later call
        // returns true from the cache.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields go out in field-number order; unset message fields are skipped, so the default
        // instance writes no bytes except any unknown fields.
        if (transaction_ != null) {
            output.writeMessage(1, getTransaction());
        }
        if (schemaIdentity_ != null) {
            output.writeMessage(2, getSchemaIdentity());
        }
        if (tableIdentity_ != null) {
            output.writeMessage(3, getTableIdentity());
        }
        // A zero version is not written, which matches parsing: an absent field 4 leaves version_
        // at 0.
        if (version_ != 0L) {
            output.writeUInt64(4, version_);
        }
        // Unknown fields kept from parsing are written after the known ones.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1 in the base class, so the first call computes and later calls
        // reuse the result; this is valid because the message never changes after construction.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (transaction_ != null) {
            // computeMessageSize counts the tag, the length prefix and the nested message's own
            // size.
            size += CodedOutputStream
                    .computeMessageSize(1, getTransaction());
        }
        if (schemaIdentity_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(2, getSchemaIdentity());
        }
        if (tableIdentity_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(3, getTableIdentity());
        }
        if (version_ != 0L) {
            // Counts one tag byte plus the varint: version 300 needs two varint bytes, giving 3; a
            // negative long, meaning 2^63 or above, takes ten varint bytes.
            size += CodedOutputStream
                    .computeUInt64Size(4, version_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // The same object is trivially equal.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SpecifyPersistTableRequest)) {
            // An object of another type goes to the base class comparison.
            return super.equals(obj);
        }
        SpecifyPersistTableRequest other = (SpecifyPersistTableRequest) obj;

        // Presence is compared first, so an unset field and a set but empty field are unequal even
        // though their getters return equal values.
        if (hasTransaction() != other.hasTransaction()) {
            return false;
        }
        if (hasTransaction()) {
            if (!getTransaction()
                    .equals(other.getTransaction())) {
                return false;
            }
        }
        if (hasSchemaIdentity() != other.hasSchemaIdentity()) {
            return false;
        }
        if (hasSchemaIdentity()) {
            if (!getSchemaIdentity()
                    .equals(other.getSchemaIdentity())) {
                return false;
            }
        }
        if (hasTableIdentity() != other.hasTableIdentity()) {
            return false;
        }
        if (hasTableIdentity()) {
            if (!getTableIdentity()
                    .equals(other.getTableIdentity())) {
                return false;
            }
        }
        // Version is compared by value, so an unset version and an explicit 0 are equal.
        if (getVersion()
                != other.getVersion()) {
            return false;
        }
        // Unknown fields count too: two messages that differ only in unrecognised data are
        // unequal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not computed yet; a hash that truly works out to 0 is recomputed on each call
        // but stays correct.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixing in the descriptor makes messages of different types with the same field values
        // hash differently.
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasTransaction()) {
            // A present field mixes in its number and then its value; an absent field adds
            // nothing, which agrees with the presence checks in equals.
            hash = (37 * hash) + TRANSACTION_FIELD_NUMBER;
            hash = (53 * hash) + getTransaction().hashCode();
        }
        if (hasSchemaIdentity()) {
            hash = (37 * hash) + SCHEMAIDENTITY_FIELD_NUMBER;
            hash = (53 * hash) + getSchemaIdentity().hashCode();
        }
        if (hasTableIdentity()) {
            hash = (37 * hash) + TABLEIDENTITY_FIELD_NUMBER;
            hash = (53 * hash) + getTableIdentity().hashCode();
        }
        // Version is always mixed in, even when 0, because equals compares it unconditionally.
        hash = (37 * hash) + VERSION_FIELD_NUMBER;
        // Internal.hashLong folds the 64 bits into an int hash.
        hash = (53 * hash) + Internal.hashLong(
                getVersion());
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static SpecifyPersistTableRequest parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Each parseFrom overload hands its input to PARSER; the byte-based ones throw
        // InvalidProtocolBufferException on malformed data.
        return PARSER.parseFrom(data);
    }

    public static SpecifyPersistTableRequest parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SpecifyPersistTableRequest parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SpecifyPersistTableRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SpecifyPersistTableRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SpecifyPersistTableRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SpecifyPersistTableRequest parseFrom(InputStream input)
            throws IOException {
        // Stream variants go through parseWithIOException so that a plain read failure reaches the
        // caller as IOException rather than wrapped.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static SpecifyPersistTableRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static SpecifyPersistTableRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first and then exactly that many bytes, so several messages
        // can follow one another on a stream; it returns null when the stream is already at its
        // end.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static SpecifyPersistTableRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static SpecifyPersistTableRequest parseFrom(
            CodedInputStream input)
            throws IOException {
        // Same as the InputStream variant but for an already wrapped coded stream.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static SpecifyPersistTableRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // A new builder starts from the default instance, so every field begins unset.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(SpecifyPersistTableRequest prototype) {
        // Copies the prototype's set fields into the fresh builder through mergeFrom.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent is notified of changes when this builder is nested inside another message's
        // builder.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code grpc.SpecifyPersistTableRequest}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:grpc.SpecifyPersistTableRequest)
            SpecifyPersistTableRequestOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return MetaServiceProto.internal_static_grpc_SpecifyPersistTableRequest_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return MetaServiceProto.internal_static_grpc_SpecifyPersistTableRequest_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            SpecifyPersistTableRequest.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.server.meta.SpecifyPersistTableRequest.newBuilder()
        private Builder() {
            // Nothing is created here, so the per-field builders exist only after a get...Builder
            // call asks for one.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (SpecifyPersistTableRequest.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Builder clear() {
            // super.clear resets the unknown fields; each message field drops both its plain value
            // and any sub-builder, so the has methods report false afterwards.
            super.clear();
            if (transactionBuilder_ == null) {
                transaction_ = null;
            } else {
                transaction_ = null;
                transactionBuilder_ = null;
            }
            if (schemaIdentityBuilder_ == null) {
                schemaIdentity_ = null;
            } else {
                schemaIdentity_ = null;
                schemaIdentityBuilder_ = null;
            }
            if (tableIdentityBuilder_ == null) {
                tableIdentity_ = null;
            } else {
                tableIdentity_ = null;
                tableIdentityBuilder_ = null;
            }
            // Version goes back to 0, the same state as never set.
            version_ = 0L;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return MetaServiceProto.internal_static_grpc_SpecifyPersistTableRequest_descriptor;
        }

        @Override
        public SpecifyPersistTableRequest getDefaultInstanceForType() {
            return SpecifyPersistTableRequest.getDefaultInstance();
        }

        @Override
        public SpecifyPersistTableRequest build() {
            // isInitialized always returns true here, so build and buildPartial give the same
            // result.
            SpecifyPersistTableRequest result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public SpecifyPersistTableRequest buildPartial() {
            // The new message takes the builder's unknown fields; the field values are copied
            // below.
            SpecifyPersistTableRequest result = new SpecifyPersistTableRequest(this);
            // Each message field is read from whichever form is active, the sub-builder or the
            // plain value; getTransactionFieldBuilder nulls the plain value when it creates the
            // sub-builder, so the two are not both set.
            if (transactionBuilder_ == null) {
                result.transaction_ = transaction_;
            } else {
                result.transaction_ = transactionBuilder_.build();
            }
            if (schemaIdentityBuilder_ == null) {
                result.schemaIdentity_ = schemaIdentity_;
            } else {
                result.schemaIdentity_ = schemaIdentityBuilder_.build();
            }
            if (tableIdentityBuilder_ == null) {
                result.tableIdentity_ = tableIdentity_;
            } else {
                result.tableIdentity_ = tableIdentityBuilder_.build();
            }
            result.version_ = version_;
            // Lets the base class reset its change tracking, so a later edit notifies a parent
            // builder again.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // The base class copies the builder's state into the new builder.
            return super.clone();
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            // Reflective setters, clearers and adders only delegate to the base class, which
            // dispatches on the field descriptor.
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
                int index, Object value) {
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
            // A message of this same type takes the typed merge below; any other message is merged
            // field by field through the base class.
            if (other instanceof SpecifyPersistTableRequest) {
                return mergeFrom((SpecifyPersistTableRequest) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(SpecifyPersistTableRequest other) {
            // The default instance has nothing set, so merging it changes nothing and skips
            // onChanged.
            if (other == SpecifyPersistTableRequest.getDefaultInstance()) {
                return this;
            }
            // Present message fields are merged into any existing value rather than replacing it;
            // version is copied only when nonzero, so merging can never reset it to 0.
            if (other.hasTransaction()) {
                mergeTransaction(other.getTransaction());
            }
            if (other.hasSchemaIdentity()) {
                mergeSchemaIdentity(other.getSchemaIdentity());
            }
            if (other.hasTableIdentity()) {
                mergeTableIdentity(other.getTableIdentity());
            }
            if (other.getVersion() != 0L) {
                setVersion(other.getVersion());
            }
            // Unknown fields from the other message are added to this builder's.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No required fields, so a builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            SpecifyPersistTableRequest parsedMessage = null;
            try {
                // On failure the partly read message is still merged in the finally block before
                // the error is rethrown, so the builder keeps whatever was read before the error.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (SpecifyPersistTableRequest) e.getUnfinishedMessage();
                // Returns the original IOException when the parse failed on a read rather than on
                // bad data.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * The plain value is used until a sub-builder is asked for; from then on
         * transactionBuilder_ owns the value and transaction_ stays null.
         */
        private TransactionProto transaction_;
        private SingleFieldBuilderV3<
                TransactionProto, TransactionProto.Builder, TransactionProtoOrBuilder> transactionBuilder_;

        /**
         * <code>.grpc.TransactionProto transaction = 1;</code>
         *
         * @return Whether the transaction field is set.
         */
        public boolean hasTransaction() {
            // Either form counts as set, so once a sub-builder exists the field reports set even
            // if nothing was put into it.
            return transactionBuilder_ != null || transaction_ != null;
        }

        /**
         * <code>.grpc.TransactionProto transaction = 1;</code>
         *
         * @return The transaction.
         */
        public TransactionProto getTransaction() {
            if (transactionBuilder_ == null) {
                return transaction_ == null ? TransactionProto.getDefaultInstance() : transaction_;
            } else {
                // Builds the current message from the sub-builder.
                return transactionBuilder_.getMessage();
            }
        }

        /**
         * <code>.grpc.TransactionProto transaction = 1;</code>
         */
        public Builder setTransaction(TransactionProto value) {
            // The plain path rejects null itself; on the other path the value goes to the
            // sub-builder.
            if (transactionBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                transaction_ = value;
                onChanged();
            } else {
                transactionBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <code>.grpc.TransactionProto transaction = 1;</code>
         */
        public Builder setTransaction(
                TransactionProto.Builder builderForValue) {
            if (transactionBuilder_ == null) {
                // The given builder is built at once, so later edits to it do not reach this
                // field.
                transaction_ = builderForValue.build();
                onChanged();
            } else {
                transactionBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>.grpc.TransactionProto transaction = 1;</code>
         */
        public Builder mergeTransaction(TransactionProto value) {
            if (transactionBuilder_ == null) {
                if (transaction_ != null) {
                    // An existing value is merged with the incoming one, fields set in the
                    // incoming value taking over; with no existing value the incoming one is
                    // stored as it is.
                    transaction_ =
                            TransactionProto.newBuilder(transaction_).mergeFrom(value).buildPartial();
                } else {
                    transaction_ = value;
                }
                onChanged();
            } else {
                transactionBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <code>.grpc.TransactionProto transaction = 1;</code>
         */
        public Builder clearTransaction() {
            // Dropping the sub-builder means a builder handed out earlier by getTransactionBuilder
            // no longer affects this message.
            if (transactionBuilder_ == null) {
                transaction_ = null;
                onChanged();
            } else {
                transaction_ = null;
                transactionBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>.grpc.TransactionProto transaction = 1;</code>
         */
        public TransactionProto.Builder getTransactionBuilder() {

            // After this call the field counts as set, because the sub-builder now exists.
            onChanged();
            return getTransactionFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.TransactionProto transaction = 1;</code>
         */
        public TransactionProtoOrBuilder getTransactionOrBuilder() {
            // With a sub-builder active this returns its live view instead of building a message.
            if (transactionBuilder_ != null) {
                return transactionBuilder_.getMessageOrBuilder();
            } else {
                return transaction_ == null ?
                        TransactionProto.getDefaultInstance() : transaction_;
            }
        }

        /**
         * <code>.grpc.TransactionProto transaction = 1;</code>
         */
        private SingleFieldBuilderV3<
                TransactionProto, TransactionProto.Builder, TransactionProtoOrBuilder>
        getTransactionFieldBuilder() {
            if (transactionBuilder_ == null) {
                // Seeds the sub-builder with the current value or the default, makes this builder
                // its parent, and passes isClean so it knows whether changes must be reported
                // upward.
                transactionBuilder_ = new SingleFieldBuilderV3<
                        TransactionProto, TransactionProto.Builder, TransactionProtoOrBuilder>(
                        getTransaction(),
                        getParentForChildren(),
                        isClean());
                // Cleared so that the sub-builder alone holds the value from now on.
                transaction_ = null;
            }
            return transactionBuilder_;
        }

        /**
         * Same two-form storage as the transaction field: the plain value until
         * getSchemaIdentityBuilder creates the sub-builder.
         */
        private SchemaIdentityProto schemaIdentity_;
        private SingleFieldBuilderV3<
                SchemaIdentityProto, SchemaIdentityProto.Builder, SchemaIdentityProtoOrBuilder> schemaIdentityBuilder_;

        /**
         * <code>.grpc.SchemaIdentityProto schemaIdentity = 2;</code>
         *
         * @return Whether the schemaIdentity field is set.
         */
        public boolean hasSchemaIdentity() {
            // Set when either form exists, as for the transaction field.
            return schemaIdentityBuilder_ != null || schemaIdentity_ != null;
        }

        /**
         * <code>.grpc.SchemaIdentityProto schemaIdentity = 2;</code>
         *
         * @return The schemaIdentity.
         */
        public SchemaIdentityProto getSchemaIdentity() {
            if (schemaIdentityBuilder_ == null) {
                return schemaIdentity_ == null ? SchemaIdentityProto.getDefaultInstance() : schemaIdentity_;
            } else {
                return schemaIdentityBuilder_.getMessage();
            }
        }

        /**
         * <code>.grpc.SchemaIdentityProto schemaIdentity = 2;</code>
         */
        public Builder setSchemaIdentity(SchemaIdentityProto value) {
            if (schemaIdentityBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Stores the value directly on the plain path and marks the builder changed.
                schemaIdentity_ = value;
                onChanged();
            } else {
                schemaIdentityBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <code>.grpc.SchemaIdentityProto schemaIdentity = 2;</code>
         */
        public Builder setSchemaIdentity(
                SchemaIdentityProto.Builder builderForValue) {
            if (schemaIdentityBuilder_ == null) {
                // Built at once, so later edits to the given builder are not seen.
                schemaIdentity_ = builderForValue.build();
                onChanged();
            } else {
                schemaIdentityBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>.grpc.SchemaIdentityProto schemaIdentity = 2;</code>
         */
        public Builder mergeSchemaIdentity(SchemaIdentityProto value) {
            if (schemaIdentityBuilder_ == null) {
                if (schemaIdentity_ != null) {
                    // Merges into any existing value, as mergeTransaction does.
                    schemaIdentity_ =
                            SchemaIdentityProto.newBuilder(schemaIdentity_).mergeFrom(value).buildPartial();
                } else {
                    schemaIdentity_ = value;
                }
                onChanged();
            } else {
                schemaIdentityBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <code>.grpc.SchemaIdentityProto schemaIdentity = 2;</code>
         */
        public Builder clearSchemaIdentity() {
            if (schemaIdentityBuilder_ == null) {
                schemaIdentity_ = null;
                onChanged();
            } else {
                // Drops any handed-out sub-builder, as clearTransaction does.
                schemaIdentity_ = null;
                schemaIdentityBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>.grpc.SchemaIdentityProto schemaIdentity = 2;</code>
         */
        public SchemaIdentityProto.Builder getSchemaIdentityBuilder() {

            // The field counts as set once this returns.
            onChanged();
            return getSchemaIdentityFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.SchemaIdentityProto schemaIdentity = 2;</code>
         */
        public SchemaIdentityProtoOrBuilder getSchemaIdentityOrBuilder() {
            if (schemaIdentityBuilder_ != null) {
                return schemaIdentityBuilder_.getMessageOrBuilder();
            } else {
                return schemaIdentity_ == null ?
                        SchemaIdentityProto.getDefaultInstance() : schemaIdentity_;
            }
        }

        /**
         * <code>.grpc.SchemaIdentityProto schemaIdentity = 2;</code>
         */
        private SingleFieldBuilderV3<
                SchemaIdentityProto, SchemaIdentityProto.Builder, SchemaIdentityProtoOrBuilder>
        getSchemaIdentityFieldBuilder() {
            if (schemaIdentityBuilder_ == null) {
                // Seeded with the current value and linked to this builder, as for the transaction
                // field.
                schemaIdentityBuilder_ = new SingleFieldBuilderV3<
                        SchemaIdentityProto, SchemaIdentityProto.Builder, SchemaIdentityProtoOrBuilder>(
                        getSchemaIdentity(),
                        getParentForChildren(),
                        isClean());
                // Cleared so the sub-builder alone holds the value.
                schemaIdentity_ = null;
            }
            return schemaIdentityBuilder_;
        }

        /**
         * Same two-form storage as the transaction field, switched by getTableIdentityBuilder.
         */
        private TableIdentityProto tableIdentity_;
        private SingleFieldBuilderV3<
                TableIdentityProto, TableIdentityProto.Builder, TableIdentityProtoOrBuilder> tableIdentityBuilder_;

        /**
         * <code>.grpc.TableIdentityProto tableIdentity = 3;</code>
         *
         * @return Whether the tableIdentity field is set.
         */
        public boolean hasTableIdentity() {
            // Set when either form exists.
            return tableIdentityBuilder_ != null || tableIdentity_ != null;
        }

        /**
         * <code>.grpc.TableIdentityProto tableIdentity = 3;</code>
         *
         * @return The tableIdentity.
         */
        public TableIdentityProto getTableIdentity() {
            if (tableIdentityBuilder_ == null) {
                return tableIdentity_ == null ? TableIdentityProto.getDefaultInstance() : tableIdentity_;
            } else {
                return tableIdentityBuilder_.getMessage();
            }
        }

        /**
         * <code>.grpc.TableIdentityProto tableIdentity = 3;</code>
         */
        public Builder setTableIdentity(TableIdentityProto value) {
            if (tableIdentityBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Stores the value directly on the plain path and marks the builder changed.
                tableIdentity_ = value;
                onChanged();
            } else {
                tableIdentityBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <code>.grpc.TableIdentityProto tableIdentity = 3;</code>
         */
        public Builder setTableIdentity(
                TableIdentityProto.Builder builderForValue) {
            if (tableIdentityBuilder_ == null) {
                // Built at once, so later edits to the given builder are not seen.
                tableIdentity_ = builderForValue.build();
                onChanged();
            } else {
                tableIdentityBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>.grpc.TableIdentityProto tableIdentity = 3;</code>
         */
        public Builder mergeTableIdentity(TableIdentityProto value) {
            if (tableIdentityBuilder_ == null) {
                if (tableIdentity_ != null) {
                    // Merges into any existing value, as mergeTransaction does.
                    tableIdentity_ =
                            TableIdentityProto.newBuilder(tableIdentity_).mergeFrom(value).buildPartial();
                } else {
                    tableIdentity_ = value;
                }
                onChanged();
            } else {
                tableIdentityBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <code>.grpc.TableIdentityProto tableIdentity = 3;</code>
         */
        public Builder clearTableIdentity() {
            if (tableIdentityBuilder_ == null) {
                tableIdentity_ = null;
                onChanged();
            } else {
                // Drops any handed-out sub-builder, as clearTransaction does.
                tableIdentity_ = null;
                tableIdentityBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>.grpc.TableIdentityProto tableIdentity = 3;</code>
         */
        public TableIdentityProto.Builder getTableIdentityBuilder() {

            // The field counts as set once this returns.
            onChanged();
            return getTableIdentityFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.TableIdentityProto tableIdentity = 3;</code>
         */
        public TableIdentityProtoOrBuilder getTableIdentityOrBuilder() {
            if (tableIdentityBuilder_ != null) {
                return tableIdentityBuilder_.getMessageOrBuilder();
            } else {
                return tableIdentity_ == null ?
                        TableIdentityProto.getDefaultInstance() : tableIdentity_;
            }
        }

        /**
         * <code>.grpc.TableIdentityProto tableIdentity = 3;</code>
         */
        private SingleFieldBuilderV3<
                TableIdentityProto, TableIdentityProto.Builder, TableIdentityProtoOrBuilder>
        getTableIdentityFieldBuilder() {
            if (tableIdentityBuilder_ == null) {
                // Seeded with the current value and linked to this builder, as for the transaction
                // field.
                tableIdentityBuilder_ = new SingleFieldBuilderV3<
                        TableIdentityProto, TableIdentityProto.Builder, TableIdentityProtoOrBuilder>(
                        getTableIdentity(),
                        getParentForChildren(),
                        isClean());
                // Cleared so the sub-builder alone holds the value.
                tableIdentity_ = null;
            }
            return tableIdentityBuilder_;
        }

        /**
         * Holds the raw 64 bits of the unsigned version; 0 is the unset state.
         */
        private long version_;

        /**
         * <code>uint64 version = 4;</code>
         *
         * @return The version.
         */
        public long getVersion() {
            return version_;
        }

        /**
         * <code>uint64 version = 4;</code>
         *
         * @param value The version to set.
         * @return This builder for chaining.
         */
        public Builder setVersion(long value) {

            // Any long is accepted; a negative value stands for an unsigned version of 2^63 or
            // more and is written as a ten-byte varint.
            version_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>uint64 version = 4;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearVersion() {

            // After clearing, the version cannot be told apart from one never set.
            version_ = 0L;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Unknown-field handling is left to the base class.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:grpc.SpecifyPersistTableRequest)
    }

    // @@protoc_insertion_point(class_scope:grpc.SpecifyPersistTableRequest)
    private static final SpecifyPersistTableRequest DEFAULT_INSTANCE;

    static {
        // Built once when the class loads and shared by getDefaultInstance, newBuilder and every
        // getter's unset case.
        DEFAULT_INSTANCE = new SpecifyPersistTableRequest();
    }

    public static SpecifyPersistTableRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * parsePartialFrom runs the stream constructor; AbstractParser builds the other parse
     * overloads on top of it.
     */
    private static final Parser<SpecifyPersistTableRequest>
            PARSER = new AbstractParser<SpecifyPersistTableRequest>() {
        @Override
        public SpecifyPersistTableRequest parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Any error thrown here already carries the partly read message attached by the
            // constructor.
            return new SpecifyPersistTableRequest(input, extensionRegistry);
        }
    };

    public static Parser<SpecifyPersistTableRequest> parser() {
        // The same parser is used for nested reads when another message contains this one.
        return PARSER;
    }

    @Override
    public Parser<SpecifyPersistTableRequest> getParserForType() {
        return PARSER;
    }

    @Override
    public SpecifyPersistTableRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
