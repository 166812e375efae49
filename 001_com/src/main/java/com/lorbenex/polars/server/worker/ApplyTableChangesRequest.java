/*
 * Holds a worker request made of an optional table identifier message, a transaction id string and
 * an ordered list of table change messages, and converts it to and from the protobuf wire format.
 * Parsing goes through the static PARSER, which runs the stream constructor: it reads tags until
 * the input ends, then freezes the change list. Serialization writes only the fields that differ
 * from their defaults, in field-number order, followed by any unknown fields kept from parsing.
 * The nested Builder holds mutable copies of the same fields and can switch each message field
 * over to a field builder on demand. buildPartial then passes that state to a new immutable
 * instance, while a shared default instance backs newBuilder, toBuilder and the no-op checks in
 * mergeFrom.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.TableChangeProto;
import com.lorbenex.polars.api.proto.TableChangeProtoOrBuilder;
import com.lorbenex.polars.api.proto.TableIdentifierProto;
import com.lorbenex.polars.api.proto.TableIdentifierProtoOrBuilder;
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
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ApplyTableChangesRequest extends GeneratedMessageV3 implements
        ApplyTableChangesRequestOrBuilder {

    private static final long serialVersionUID = 0L;

    /**
     * The field-number constants match the numbers used in writeTo, getSerializedSize and
     * hashCode; the parser's tag 10 is derived from this one as (1 << 3) | 2, where wire type 2
     * means length-delimited.
     */
    public static final int TABLEIDENTIFIER_FIELD_NUMBER = 1;
    /**
     * Null means the identifier is unset: hasTableIdentifier tests for null, while
     * getTableIdentifier substitutes the default instance so readers never see null.
     */
    private TableIdentifierProto tableIdentifier_;

    public static final int TXNID_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a ByteString, and the accessors convert on demand and store the
     * converted form back here. The field is volatile, so a thread that reads it after such a
     * write sees the new reference.
     */
    private volatile Object txnId_;

    public static final int TABLECHANGES_FIELD_NUMBER = 3;
    /**
     * Not modified after construction: the parsing constructor wraps its list with
     * unmodifiableList, and the no-argument constructor uses the shared empty list.
     */
    private List<TableChangeProto> tableChanges_;

    /**
     * Used by Builder.buildPartial, which assigns every field directly after this returns, so the
     * proto defaults of the no-argument constructor are not needed here.
     */
    private ApplyTableChangesRequest(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Sets the proto defaults of an empty transaction id and an empty change list;
     * tableIdentifier_ stays null to mean unset. Used for DEFAULT_INSTANCE, newInstance and as the
     * starting state of the parsing constructor.
     */
    private ApplyTableChangesRequest() {
        txnId_ = "";
        tableChanges_ = Collections.emptyList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new ApplyTableChangesRequest();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * Reads tags until tag 0 (end of input) or until parseUnknownField returns false, dispatching
     * each known field number and keeping every other field in unknownFields so it can be written
     * back out unchanged.
     */
    private ApplyTableChangesRequest(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starts from the defaults so that fields absent from the input keep their default values.
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x1 records whether tableChanges_ has been replaced by a fresh ArrayList during this
        // parse, so the list is created once on the first change and is frozen in finally only if
        // it was created.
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
                    // Tag 10 is field 1, length-delimited. If the identifier occurs more than once
                    // in the input, the later occurrence is merged into the earlier value through
                    // a builder instead of replacing it, as protobuf requires for singular message
                    // fields.
                    case 10: {
                        TableIdentifierProto.Builder subBuilder = null;
                        if (tableIdentifier_ != null) {
                            subBuilder = tableIdentifier_.toBuilder();
                        }
                        tableIdentifier_ = input.readMessage(TableIdentifierProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(tableIdentifier_);
                            tableIdentifier_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 18 = (2 << 3) | 2. readStringRequireUtf8 throws on bytes that are not
                    // valid UTF-8, and a later occurrence of the field overwrites an earlier one.
                    case 18: {
                        String s = input.readStringRequireUtf8();

                        txnId_ = s;
                        break;
                    }
                    // Tag 26 = (3 << 3) | 2; each occurrence appends one change, so the list keeps
                    // wire order.
                    case 26: {
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            tableChanges_ = new ArrayList<TableChangeProto>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        tableChanges_.add(
                                input.readMessage(TableChangeProto.parser(), extensionRegistry));
                        break;
                    }
                    // Unrecognized tags are stored so they survive a parse and write round trip;
                    // parseUnknownField returns false on an end-group tag, which stops the loop.
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly read message so that callers such as Builder.mergeFrom can still
            // merge whatever was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped so that this constructor only throws
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even a partial message carries an
            // unmodifiable change list and built unknown fields.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                tableChanges_ = Collections.unmodifiableList(tableChanges_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return WorkerServiceProto.internal_static_grpc_ApplyTableChangesRequest_descriptor;
    }

    /**
     * Feeds the reflective field access of the base class; ensureFieldAccessorsInitialized binds
     * the table to this class and its Builder.
     */
    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return WorkerServiceProto.internal_static_grpc_ApplyTableChangesRequest_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        ApplyTableChangesRequest.class, Builder.class);
    }

    /**
     * Only the message field tracks presence; the transaction id and the list have no has-method
     * and are treated as unset when empty.
     */
    public boolean hasTableIdentifier() {
        return tableIdentifier_ != null;
    }

    public TableIdentifierProto getTableIdentifier() {
        return tableIdentifier_ == null ? TableIdentifierProto.getDefaultInstance() : tableIdentifier_;
    }

    /**
     * Returns the message itself, since an immutable message also serves as its own OrBuilder
     * view.
     */
    public TableIdentifierProtoOrBuilder getTableIdentifierOrBuilder() {
        return getTableIdentifier();
    }

    /**
     * Parsing stores a String, but the field can hold a ByteString after getTxnIdBytes or
     * Builder.setTxnIdBytes; the decoded text is stored back so repeated calls do not decode
     * again.
     */
    public String getTxnId() {
        Object ref = txnId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            txnId_ = s;
            return s;
        }
    }

    /**
     * Does the reverse of getTxnId and caches the UTF-8 bytes. writeTo and getSerializedSize call
     * this to test for emptiness, so after serialization the field holds bytes.
     */
    public ByteString
    getTxnIdBytes() {
        Object ref = txnId_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            txnId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<TableChangeProto> getTableChangesList() {
        return tableChanges_;
    }

    public List<? extends TableChangeProtoOrBuilder>
    getTableChangesOrBuilderList() {
        return tableChanges_;
    }

    public int getTableChangesCount() {
        return tableChanges_.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getTableChangesCount() - 1.
     */
    public TableChangeProto getTableChanges(int index) {
        return tableChanges_.get(index);
    }

    public TableChangeProtoOrBuilder getTableChangesOrBuilder(
            int index) {
        return tableChanges_.get(index);
    }

    /**
     * Cache for isInitialized: -1 means not computed yet, 1 means initialized.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * This message has no fields that must be set, so the first call stores 1 and every call
     * returns true.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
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
     * Writes the fields in ascending field-number order, skipping an unset identifier and an empty
     * transaction id. Each change is written as its own field 3 record, and the unknown fields are
     * written last.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (tableIdentifier_ != null) {
            output.writeMessage(1, getTableIdentifier());
        }
        // Tests emptiness on the byte form, which also leaves the cached bytes in txnId_ for
        // writeString to use.
        if (!getTxnIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, txnId_);
        }
        for (int i = 0; i < tableChanges_.size(); i++) {
            output.writeMessage(3, tableChanges_.get(i));
        }
        unknownFields.writeTo(output);
    }

    /**
     * Memoized, with -1 in memoizedSize meaning not yet computed. Example: with only txnId "ab"
     * set, computeStringSize gives 1 tag byte + 1 length byte + 2 data bytes = 4.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (tableIdentifier_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(1, getTableIdentifier());
        }
        if (!getTxnIdBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, txnId_);
        }
        for (int i = 0; i < tableChanges_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(3, tableChanges_.get(i));
        }
        size += unknownFields.getSerializedSize();
        // Caching holds because the fields' content does not change after construction; only the
        // txnId_ representation may switch between String and bytes.
        memoizedSize = size;
        return size;
    }

    /**
     * Two requests are equal when identifier presence and value, the decoded transaction id, the
     * change lists compared element by element, and the unknown fields all match; objects of other
     * types fall back to the superclass comparison.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ApplyTableChangesRequest)) {
            return super.equals(obj);
        }
        ApplyTableChangesRequest other = (ApplyTableChangesRequest) obj;

        if (hasTableIdentifier() != other.hasTableIdentifier()) {
            return false;
        }
        if (hasTableIdentifier()) {
            if (!getTableIdentifier()
                    .equals(other.getTableIdentifier())) {
                return false;
            }
        }
        // Compares decoded strings, so two messages whose ids are cached in different forms
        // (String or bytes) still compare equal when the text matches.
        if (!getTxnId()
                .equals(other.getTxnId())) {
            return false;
        }
        if (!getTableChangesList()
                .equals(other.getTableChangesList())) {
            return false;
        }
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    /**
     * Mixes in the descriptor and each present field, each preceded by its field number, using
     * separate prime multipliers. An unset identifier and an empty change list add nothing, but
     * the transaction id always contributes, even when empty. A value of 0 in memoizedHashCode
     * means not computed, so a hash that works out to 0 is recomputed on every call.
     */
    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasTableIdentifier()) {
            hash = (37 * hash) + TABLEIDENTIFIER_FIELD_NUMBER;
            hash = (53 * hash) + getTableIdentifier().hashCode();
        }
        hash = (37 * hash) + TXNID_FIELD_NUMBER;
        hash = (53 * hash) + getTxnId().hashCode();
        if (getTableChangesCount() > 0) {
            hash = (37 * hash) + TABLECHANGES_FIELD_NUMBER;
            hash = (53 * hash) + getTableChangesList().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * The ByteBuffer, ByteString and byte array overloads delegate to PARSER and throw
     * InvalidProtocolBufferException on malformed data.
     */
    public static ApplyTableChangesRequest parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ApplyTableChangesRequest parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ApplyTableChangesRequest parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ApplyTableChangesRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ApplyTableChangesRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ApplyTableChangesRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The stream overloads go through parseWithIOException, so a failure of the underlying stream
     * reaches the caller as an IOException rather than a wrapped protocol error.
     */
    public static ApplyTableChangesRequest parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static ApplyTableChangesRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * The delimited form first reads a varint length prefix and then exactly that many bytes, so
     * several messages can follow one another in one stream.
     */
    public static ApplyTableChangesRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static ApplyTableChangesRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static ApplyTableChangesRequest parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static ApplyTableChangesRequest parseFrom(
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

    /**
     * Because toBuilder special-cases the default instance, this returns a fresh empty Builder.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Merges the prototype into an empty builder, so only the prototype's set, non-empty fields
     * are carried over, using the rules of Builder.mergeFrom.
     */
    public static Builder newBuilder(ApplyTableChangesRequest prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Skips the merge for the default instance, since merging it would add nothing.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Used when this message is edited as a nested field of another builder, so that changes here
     * are reported to the parent.
     */
    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Each message-typed field lives either in its plain field or in a field builder, never both.
     * getTableIdentifierFieldBuilder and getTableChangesFieldBuilder move the value into the
     * builder and null the plain field, and every accessor first checks which form is active.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            ApplyTableChangesRequestOrBuilder {
        /**
         * Only bit 0x1 is used. When set, tableChanges_ is an ArrayList owned by this builder;
         * when clear, the list may be shared with a message and must be copied before any edit.
         */
        private int bitField0_;

        private TableIdentifierProto tableIdentifier_;
        private SingleFieldBuilderV3<
                TableIdentifierProto, TableIdentifierProto.Builder, TableIdentifierProtoOrBuilder> tableIdentifierBuilder_;

        public static final Descriptors.Descriptor
        getDescriptor() {
            return WorkerServiceProto.internal_static_grpc_ApplyTableChangesRequest_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_ApplyTableChangesRequest_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ApplyTableChangesRequest.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.server.worker.ApplyTableChangesRequest.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        /**
         * When the library flag alwaysUseFieldBuilders is set, the change-list builder is created
         * at construction; otherwise it is created on the first call that needs a child builder.
         */
        private void maybeForceBuilderInitialization() {
            if (com.lorbenex.polars.protobuf.GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
                getTableChangesFieldBuilder();
            }
        }

        /**
         * Resets every field to its default. The identifier's field builder is dropped, while an
         * existing change-list builder is kept and emptied.
         */
        @Override
        public Builder clear() {
            super.clear();
            if (tableIdentifierBuilder_ == null) {
                tableIdentifier_ = null;
            } else {
                tableIdentifier_ = null;
                tableIdentifierBuilder_ = null;
            }
            // Restores the empty-string default, which writeTo and hashCode treat the same as an
            // id never set.
            txnId_ = "";

            if (tableChangesBuilder_ == null) {
                tableChanges_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                tableChangesBuilder_.clear();
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_ApplyTableChangesRequest_descriptor;
        }

        @Override
        public ApplyTableChangesRequest getDefaultInstanceForType() {
            return ApplyTableChangesRequest.getDefaultInstance();
        }

        /**
         * Adds the isInitialized check to buildPartial; for this message that check returns true,
         * so build never throws.
         */
        @Override
        public ApplyTableChangesRequest build() {
            ApplyTableChangesRequest result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Passes the builder's state to a new message. For a plain list it freezes the list and
         * clears the ownership bit, so a later edit through this builder makes a copy instead of
         * changing the message just built.
         */
        @Override
        public ApplyTableChangesRequest buildPartial() {
            ApplyTableChangesRequest result = new ApplyTableChangesRequest(this);
            int from_bitField0_ = bitField0_;
            if (tableIdentifierBuilder_ == null) {
                result.tableIdentifier_ = tableIdentifier_;
            } else {
                result.tableIdentifier_ = tableIdentifierBuilder_.build();
            }
            result.txnId_ = txnId_;
            if (tableChangesBuilder_ == null) {
                if (((bitField0_ & 0x00000001) != 0)) {
                    tableChanges_ = Collections.unmodifiableList(tableChanges_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.tableChanges_ = tableChanges_;
            } else {
                result.tableChanges_ = tableChangesBuilder_.build();
            }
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
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * A message of the same type takes the field-by-field merge below; any other message goes
         * through the reflective merge of the base class.
         */
        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof ApplyTableChangesRequest) {
                return mergeFrom((ApplyTableChangesRequest) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merge rules: a set identifier is merged into the current one, a non-empty id replaces
         * the current id, changes are appended after the existing ones, and unknown fields are
         * merged. Merging the default instance returns at once with no change.
         */
        public Builder mergeFrom(ApplyTableChangesRequest other) {
            if (other == ApplyTableChangesRequest.getDefaultInstance()) {
                return this;
            }
            if (other.hasTableIdentifier()) {
                mergeTableIdentifier(other.getTableIdentifier());
            }
            if (!other.getTxnId().isEmpty()) {
                txnId_ = other.txnId_;
                onChanged();
            }
            if (tableChangesBuilder_ == null) {
                if (!other.tableChanges_.isEmpty()) {
                    // An empty builder list simply adopts the other message's list without copying
                    // and clears the ownership bit. Example: builder empty, other holds [a, b];
                    // tableChanges_ then points at that list, and a later addTableChanges(c) first
                    // copies it into a new ArrayList [a, b, c].
                    if (tableChanges_.isEmpty()) {
                        tableChanges_ = other.tableChanges_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureTableChangesIsMutable();
                        tableChanges_.addAll(other.tableChanges_);
                    }
                    onChanged();
                }
            } else {
                if (!other.tableChanges_.isEmpty()) {
                    // An empty field builder is disposed of and replaced by the other message's
                    // list through the same no-copy sharing; it is recreated only when
                    // alwaysUseFieldBuilders is set.
                    if (tableChangesBuilder_.isEmpty()) {
                        tableChangesBuilder_.dispose();
                        tableChangesBuilder_ = null;
                        tableChanges_ = other.tableChanges_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        tableChangesBuilder_ =
                                com.lorbenex.polars.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders
                                        ? getTableChangesFieldBuilder() : null;
                    } else {
                        tableChangesBuilder_.addAllMessages(other.tableChanges_);
                    }
                }
            }
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a whole message from the stream and merges it. On malformed input, the part read
         * before the error is still merged in finally before the exception propagates, so the
         * builder can hold partial data after a failure.
         */
        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            ApplyTableChangesRequest parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (ApplyTableChangesRequest) e.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying IOException when the parse failure was
                // caused by one.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * True when either form holds a value; calling getTableIdentifierBuilder makes this true
         * even if nothing was assigned afterwards.
         */
        public boolean hasTableIdentifier() {
            return tableIdentifierBuilder_ != null || tableIdentifier_ != null;
        }

        /**
         * In field-builder mode this returns the builder's current message.
         */
        public TableIdentifierProto getTableIdentifier() {
            if (tableIdentifierBuilder_ == null) {
                return tableIdentifier_ == null ? TableIdentifierProto.getDefaultInstance() : tableIdentifier_;
            } else {
                return tableIdentifierBuilder_.getMessage();
            }
        }

        public Builder setTableIdentifier(TableIdentifierProto value) {
            if (tableIdentifierBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                tableIdentifier_ = value;
                onChanged();
            } else {
                tableIdentifierBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * The passed builder is built immediately, so later edits to it do not reach this field.
         */
        public Builder setTableIdentifier(
                TableIdentifierProto.Builder builderForValue) {
            if (tableIdentifierBuilder_ == null) {
                tableIdentifier_ = builderForValue.build();
                onChanged();
            } else {
                tableIdentifierBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * With a value already present, the fields of value are merged into a copy of it and the
         * result is built without an initialization check; with none present, value is stored as
         * it is.
         */
        public Builder mergeTableIdentifier(TableIdentifierProto value) {
            if (tableIdentifierBuilder_ == null) {
                if (tableIdentifier_ != null) {
                    tableIdentifier_ =
                            TableIdentifierProto.newBuilder(tableIdentifier_).mergeFrom(value).buildPartial();
                } else {
                    tableIdentifier_ = value;
                }
                onChanged();
            } else {
                tableIdentifierBuilder_.mergeFrom(value);
            }

            return this;
        }

        public Builder clearTableIdentifier() {
            if (tableIdentifierBuilder_ == null) {
                tableIdentifier_ = null;
                onChanged();
            } else {
                tableIdentifier_ = null;
                tableIdentifierBuilder_ = null;
            }

            return this;
        }

        /**
         * Switches the identifier into field-builder mode and marks it present, so
         * hasTableIdentifier returns true afterwards even if the returned builder is never edited.
         */
        public TableIdentifierProto.Builder getTableIdentifierBuilder() {

            onChanged();
            return getTableIdentifierFieldBuilder().getBuilder();
        }

        public TableIdentifierProtoOrBuilder getTableIdentifierOrBuilder() {
            if (tableIdentifierBuilder_ != null) {
                return tableIdentifierBuilder_.getMessageOrBuilder();
            } else {
                return tableIdentifier_ == null ?
                        TableIdentifierProto.getDefaultInstance() : tableIdentifier_;
            }
        }

        /**
         * The first call wraps the current value, or the default instance when unset, and nulls
         * tableIdentifier_ so that the field builder is the only place the value is kept.
         */
        private SingleFieldBuilderV3<
                TableIdentifierProto, TableIdentifierProto.Builder, TableIdentifierProtoOrBuilder>
        getTableIdentifierFieldBuilder() {
            if (tableIdentifierBuilder_ == null) {
                tableIdentifierBuilder_ = new SingleFieldBuilderV3<
                        TableIdentifierProto, TableIdentifierProto.Builder, TableIdentifierProtoOrBuilder>(
                        getTableIdentifier(),
                        getParentForChildren(),
                        isClean());
                tableIdentifier_ = null;
            }
            return tableIdentifierBuilder_;
        }

        /**
         * Uses the same String or ByteString dual form as the message's field, converted and
         * cached by the two getters below.
         */
        private Object txnId_ = "";

        public String getTxnId() {
            Object ref = txnId_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                txnId_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        public ByteString
        getTxnIdBytes() {
            Object ref = txnId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                txnId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public Builder setTxnId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            txnId_ = value;
            onChanged();
            return this;
        }

        /**
         * Resets to the default instance's id, the empty string, which is then omitted from
         * serialization.
         */
        public Builder clearTxnId() {

            txnId_ = getDefaultInstance().getTxnId();
            onChanged();
            return this;
        }

        /**
         * checkByteStringIsUtf8 throws on invalid UTF-8, so the stored bytes can later be decoded
         * by getTxnId.
         */
        public Builder setTxnIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            txnId_ = value;
            onChanged();
            return this;
        }

        /**
         * Starts as the shared immutable empty list with the ownership bit clear, so the first
         * edit copies it.
         */
        private List<TableChangeProto> tableChanges_ = Collections.emptyList();

        /**
         * Copy-on-write: the first time this builder edits a list it does not own, it copies the
         * list into a new ArrayList and sets the bit, and later edits go straight to that copy.
         */
        private void ensureTableChangesIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                tableChanges_ = new ArrayList<TableChangeProto>(tableChanges_);
                bitField0_ |= 0x00000001;
            }
        }

        private RepeatedFieldBuilderV3<
                TableChangeProto, TableChangeProto.Builder, TableChangeProtoOrBuilder> tableChangesBuilder_;

        /**
         * Wrapped so that callers cannot change the list without going through
         * ensureTableChangesIsMutable.
         */
        public List<TableChangeProto> getTableChangesList() {
            if (tableChangesBuilder_ == null) {
                return Collections.unmodifiableList(tableChanges_);
            } else {
                return tableChangesBuilder_.getMessageList();
            }
        }

        public int getTableChangesCount() {
            if (tableChangesBuilder_ == null) {
                return tableChanges_.size();
            } else {
                return tableChangesBuilder_.getCount();
            }
        }

        public TableChangeProto getTableChanges(int index) {
            if (tableChangesBuilder_ == null) {
                return tableChanges_.get(index);
            } else {
                return tableChangesBuilder_.getMessage(index);
            }
        }

        /**
         * The index must lie in 0 to count - 1, or the list throws IndexOutOfBoundsException.
         */
        public Builder setTableChanges(
                int index, TableChangeProto value) {
            if (tableChangesBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureTableChangesIsMutable();
                tableChanges_.set(index, value);
                onChanged();
            } else {
                tableChangesBuilder_.setMessage(index, value);
            }
            return this;
        }

        public Builder setTableChanges(
                int index, TableChangeProto.Builder builderForValue) {
            if (tableChangesBuilder_ == null) {
                ensureTableChangesIsMutable();
                tableChanges_.set(index, builderForValue.build());
                onChanged();
            } else {
                tableChangesBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * Null is rejected here in plain-list mode before the list is made mutable, so the list is
         * not copied for a call that fails.
         */
        public Builder addTableChanges(TableChangeProto value) {
            if (tableChangesBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureTableChangesIsMutable();
                tableChanges_.add(value);
                onChanged();
            } else {
                tableChangesBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * Inserts at index and shifts later entries up; an index equal to the count appends.
         */
        public Builder addTableChanges(
                int index, TableChangeProto value) {
            if (tableChangesBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureTableChangesIsMutable();
                tableChanges_.add(index, value);
                onChanged();
            } else {
                tableChangesBuilder_.addMessage(index, value);
            }
            return this;
        }

        public Builder addTableChanges(
                TableChangeProto.Builder builderForValue) {
            if (tableChangesBuilder_ == null) {
                ensureTableChangesIsMutable();
                tableChanges_.add(builderForValue.build());
                onChanged();
            } else {
                tableChangesBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        public Builder addTableChanges(
                int index, TableChangeProto.Builder builderForValue) {
            if (tableChangesBuilder_ == null) {
                ensureTableChangesIsMutable();
                tableChanges_.add(index, builderForValue.build());
                onChanged();
            } else {
                tableChangesBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * Appends the values in iteration order after the existing entries.
         */
        public Builder addAllTableChanges(
                Iterable<? extends TableChangeProto> values) {
            if (tableChangesBuilder_ == null) {
                ensureTableChangesIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, tableChanges_);
                onChanged();
            } else {
                tableChangesBuilder_.addAllMessages(values);
            }
            return this;
        }

        public Builder clearTableChanges() {
            if (tableChangesBuilder_ == null) {
                tableChanges_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                tableChangesBuilder_.clear();
            }
            return this;
        }

        /**
         * Removes the entry and shifts later entries down by one.
         */
        public Builder removeTableChanges(int index) {
            if (tableChangesBuilder_ == null) {
                ensureTableChangesIsMutable();
                tableChanges_.remove(index);
                onChanged();
            } else {
                tableChangesBuilder_.remove(index);
            }
            return this;
        }

        /**
         * Switches the list to field-builder mode so that the returned builder edits the entry in
         * place, and its edits appear in the next buildPartial.
         */
        public TableChangeProto.Builder getTableChangesBuilder(
                int index) {
            return getTableChangesFieldBuilder().getBuilder(index);
        }

        public TableChangeProtoOrBuilder getTableChangesOrBuilder(
                int index) {
            if (tableChangesBuilder_ == null) {
                return tableChanges_.get(index);
            } else {
                return tableChangesBuilder_.getMessageOrBuilder(index);
            }
        }

        public List<? extends TableChangeProtoOrBuilder>
        getTableChangesOrBuilderList() {
            if (tableChangesBuilder_ != null) {
                return tableChangesBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(tableChanges_);
            }
        }

        /**
         * Appends a new entry starting from the default TableChangeProto and returns its builder
         * for in-place editing.
         */
        public TableChangeProto.Builder addTableChangesBuilder() {
            return getTableChangesFieldBuilder().addBuilder(
                    TableChangeProto.getDefaultInstance());
        }

        public TableChangeProto.Builder addTableChangesBuilder(
                int index) {
            return getTableChangesFieldBuilder().addBuilder(
                    index, TableChangeProto.getDefaultInstance());
        }

        public List<TableChangeProto.Builder>
        getTableChangesBuilderList() {
            return getTableChangesFieldBuilder().getBuilderList();
        }

        /**
         * The first call hands the plain list, along with whether this builder owns it, to the
         * repeated field builder and nulls tableChanges_. From then on every list method routes
         * through tableChangesBuilder_.
         */
        private RepeatedFieldBuilderV3<
                TableChangeProto, TableChangeProto.Builder, TableChangeProtoOrBuilder>
        getTableChangesFieldBuilder() {
            if (tableChangesBuilder_ == null) {
                tableChangesBuilder_ = new RepeatedFieldBuilderV3<
                        TableChangeProto, TableChangeProto.Builder, TableChangeProtoOrBuilder>(
                        tableChanges_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                tableChanges_ = null;
            }
            return tableChangesBuilder_;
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

    /**
     * A shared instance with every field at its default; toBuilder and both mergeFrom paths
     * compare against it by identity.
     */
    private static final ApplyTableChangesRequest DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ApplyTableChangesRequest();
    }

    public static ApplyTableChangesRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public ApplyTableChangesRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every parse entry point ends up here. parsePartialFrom runs the stream constructor, which
     * performs no initialization check.
     */
    private static final Parser<ApplyTableChangesRequest>
            PARSER = new AbstractParser<ApplyTableChangesRequest>() {
        @Override
        public ApplyTableChangesRequest parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new ApplyTableChangesRequest(input, extensionRegistry);
        }
    };

    public static Parser<ApplyTableChangesRequest> parser() {
        return PARSER;
    }

    @Override
    public Parser<ApplyTableChangesRequest> getParserForType() {
        return PARSER;
    }

}
