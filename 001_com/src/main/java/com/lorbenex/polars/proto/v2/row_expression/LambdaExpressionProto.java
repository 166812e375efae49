/*
 * Holds an immutable message with two repeated message fields, argExpressions (field 1,
 * RowExpressionProto) and lambdaArgs (field 3, VariableReferenceProto), and one optional message
 * field, body (field 2, RowExpressionProto). Bytes are read through PARSER, which calls the
 * private stream constructor; that constructor fills the fields tag by tag and freezes the lists
 * when it finishes. writeTo and getSerializedSize emit the fields in ascending field number,
 * followed by any unknown fields. The nested Builder gathers values in copy-on-write lists or in
 * lazily created field builders, and buildPartial hands that state to a new message. Bits in
 * bitField0_ record which builder lists are privately owned and may be changed in place.
 */
package com.lorbenex.polars.proto.v2.row_expression;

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

/**
 * Protobuf type {@code row_expression_v2.LambdaExpressionProto}
 */
public final class LambdaExpressionProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:row_expression_v2.LambdaExpressionProto)
        LambdaExpressionProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use LambdaExpressionProto.newBuilder() to construct.
    private LambdaExpressionProto(GeneratedMessageV3.Builder<?> builder) {
        // The fields are left unset here; buildPartial assigns argExpressions_, body_ and
        // lambdaArgs_ on the result right after this constructor returns.
        super(builder);
    }
    private LambdaExpressionProto() {
        // Both lists start as the shared immutable empty list, so the getters and writeTo never
        // meet null. body_ stays null, and that is what hasBody reports as absent.
        argExpressions_ = Collections.emptyList();
        lambdaArgs_ = Collections.emptyList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Gives the protobuf runtime a fresh, empty message of this type, built the same way as
        // DEFAULT_INSTANCE.
        return new LambdaExpressionProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Holds every field read with a tag this message does not recognise. writeTo writes them
        // back, and equals and hashCode include them, so unrecognised data survives a round trip.
        return this.unknownFields;
    }
    private LambdaExpressionProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Chaining to the no-arg constructor makes each list start empty. A list is replaced only
        // if its tag actually shows up in the input.
        this();
        // The registry is checked before any bytes are read, so a null registry fails at once and
        // never midway through a parse.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x1 means argExpressions_ has been swapped for a private ArrayList, and bit 0x2
        // means the same for lambdaArgs_. The finally block uses these bits to decide which lists
        // to make unmodifiable.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 when the input is used up, which ends the loop through case 0.
                // Any other value packs the field number with the wire type, as field number
                // shifted left three bits OR wire type.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Tags for unknown field numbers are kept in unknownFields.
                        // parseUnknownField returns false on an end-group tag, and that also stops
                        // this message's loop.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 is (1 << 3) | 2, which is field 1 with the length-delimited wire
                    // type. Each occurrence appends one RowExpressionProto, so the list keeps the
                    // order of the wire.
                    case 10: {
                        // The list is allocated on its first element only. Until then
                        // argExpressions_ is the shared empty list from the constructor, and
                        // adding to it would throw.
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            argExpressions_ = new ArrayList<>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        argExpressions_.add(
                                input.readMessage(RowExpressionProto.parser(), extensionRegistry));
                        break;
                    }
                    // Tag 18 is (2 << 3) | 2, field 2. If body appears more than once, each later
                    // copy is merged into the earlier one rather than replacing it.
                    case 18: {
                        RowExpressionProto.Builder subBuilder = null;
                        if (body_ != null) {
                            // An existing body is turned into a builder so the newly read message
                            // can be merged on top of it. With body A followed by body B, the
                            // result is A merged with B.
                            subBuilder = body_.toBuilder();
                        }
                        body_ = input.readMessage(RowExpressionProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(body_);
                            body_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 26 is (3 << 3) | 2, field 3. Handling matches case 10 but uses bit 0x2
                    // and appends VariableReferenceProto elements.
                    case 26: {
                        if (!((mutable_bitField0_ & 0x00000002) != 0)) {
                            lambdaArgs_ = new ArrayList<>();
                            mutable_bitField0_ |= 0x00000002;
                        }
                        lambdaArgs_.add(
                                input.readMessage(VariableReferenceProto.parser(), extensionRegistry));
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception, so a caller such as
            // Builder.mergeFrom can still use the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O failure is wrapped so this constructor throws only
            // InvalidProtocolBufferException, again carrying the partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // The finally block runs on success and on failure alike, so even a partial message
            // attached to an exception holds only unmodifiable lists.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                argExpressions_ = Collections.unmodifiableList(argExpressions_);
            }
            if (((mutable_bitField0_ & 0x00000002) != 0)) {
                lambdaArgs_ = Collections.unmodifiableList(lambdaArgs_);
            }
            // Unknown fields are fixed into an immutable set here, after the loop has stopped
            // adding to the builder.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor lives in RowexpressionMetaV2. Reflection-based code, equals and hashCode
        // rely on it.
        return RowexpressionMetaV2.internal_static_row_expression_v2_LambdaExpressionProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the reflective accessors to this class and its
        // Builder on first use. The same table is returned from the Builder.
        return RowexpressionMetaV2.internal_static_row_expression_v2_LambdaExpressionProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        LambdaExpressionProto.class, LambdaExpressionProto.Builder.class);
    }

    /**
     * Field numbers for the wire tags and for hashCode. Changing one breaks compatibility with
     * bytes that are already serialized.
     */
    public static final int ARGEXPRESSIONS_FIELD_NUMBER = 1;
    private List<RowExpressionProto> argExpressions_;
    /**
     * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
     */
    @Override
    public List<RowExpressionProto> getArgExpressionsList() {
        // The list is returned as it is, with no copy. Parsing and buildPartial wrap a list as
        // unmodifiable when they own it.
        return argExpressions_;
    }
    /**
     * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
     */
    @Override
    public List<? extends RowExpressionProtoOrBuilder>
    getArgExpressionsOrBuilderList() {
        return argExpressions_;
    }
    /**
     * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
     */
    @Override
    public int getArgExpressionsCount() {
        return argExpressions_.size();
    }
    /**
     * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
     */
    @Override
    public RowExpressionProto getArgExpressions(int index) {
        // The index must satisfy 0 <= index < getArgExpressionsCount(). Any other value makes
        // List.get throw IndexOutOfBoundsException.
        return argExpressions_.get(index);
    }
    /**
     * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
     */
    @Override
    public RowExpressionProtoOrBuilder getArgExpressionsOrBuilder(
            int index) {
        return argExpressions_.get(index);
    }

    public static final int BODY_FIELD_NUMBER = 2;
    private RowExpressionProto body_;
    /**
     * <code>.row_expression_v2.RowExpressionProto body = 2;</code>
     */
    @Override
    public boolean hasBody() {
        // Presence is tracked only by body_ being non-null. A body explicitly set to the default
        // instance still counts as present.
        return body_ != null;
    }
    /**
     * <code>.row_expression_v2.RowExpressionProto body = 2;</code>
     */
    @Override
    public RowExpressionProto getBody() {
        // Never returns null. When body is absent the shared empty default instance comes back, so
        // use hasBody to tell unset apart from empty.
        return body_ == null ? RowExpressionProto.getDefaultInstance() : body_;
    }
    /**
     * <code>.row_expression_v2.RowExpressionProto body = 2;</code>
     */
    @Override
    public RowExpressionProtoOrBuilder getBodyOrBuilder() {
        // On an immutable message the message is its own read view, so this is the same as
        // getBody.
        return getBody();
    }

    public static final int LAMBDAARGS_FIELD_NUMBER = 3;
    private List<VariableReferenceProto> lambdaArgs_;
    /**
     * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
     */
    @Override
    public List<VariableReferenceProto> getLambdaArgsList() {
        // Same as getArgExpressionsList: the list is returned without copying.
        return lambdaArgs_;
    }
    /**
     * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
     */
    @Override
    public List<? extends VariableReferenceProtoOrBuilder>
    getLambdaArgsOrBuilderList() {
        return lambdaArgs_;
    }
    /**
     * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
     */
    @Override
    public int getLambdaArgsCount() {
        return lambdaArgs_.size();
    }
    /**
     * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
     */
    @Override
    public VariableReferenceProto getLambdaArgs(int index) {
        return lambdaArgs_.get(index);
    }
    /**
     * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
     */
    @Override
    public VariableReferenceProtoOrBuilder getLambdaArgsOrBuilder(
            int index) {
        return lambdaArgs_.get(index);
    }

    /**
     * Memo of the initialization check: -1 means not yet computed and 1 means initialized. This
     * message has no required fields, so the check has nothing to reject.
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

        // With no required fields to check, the first call records 1 and every later call returns
        // through the cached branch.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields go out in ascending field number: each arg expression under field 1, then body
        // under 2, then each lambda argument under 3. getSerializedSize must count exactly the
        // same items.
        for (int i = 0; i < argExpressions_.size(); i++) {
            output.writeMessage(1, argExpressions_.get(i));
        }
        // An absent body writes nothing. A present body, even an empty one, writes its tag and a
        // zero length.
        if (body_ != null) {
            output.writeMessage(2, getBody());
        }
        for (int i = 0; i < lambdaArgs_.size(); i++) {
            output.writeMessage(3, lambdaArgs_.get(i));
        }
        // Unknown fields go last, so data kept from parsing is written out again.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call. Because the message cannot change, the cached
        // total stays valid afterwards.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        for (int i = 0; i < argExpressions_.size(); i++) {
            // Each element costs tag bytes plus a length varint plus its own size. For example, a
            // 5-byte RowExpressionProto under field 1 adds 1 + 1 + 5 = 7 bytes.
            size += CodedOutputStream
                    .computeMessageSize(1, argExpressions_.get(i));
        }
        if (body_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(2, getBody());
        }
        for (int i = 0; i < lambdaArgs_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(3, lambdaArgs_.get(i));
        }
        // The size of the unknown fields is added so the total matches what writeTo emits.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Checks identity first as a fast path. After that, lists are compared element by element
        // in order, so the same elements in a different order are not equal.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LambdaExpressionProto)) {
            // A non-LambdaExpressionProto argument falls back to the superclass's generic
            // comparison instead of returning false here.
            return super.equals(obj);
        }
        LambdaExpressionProto other = (LambdaExpressionProto) obj;

        if (!getArgExpressionsList()
                .equals(other.getArgExpressionsList())) {
            return false;
        }
        // Presence is compared before content, so an absent body and a body set to the default
        // instance are not equal, even though getBody returns the same value for both.
        if (hasBody() != other.hasBody()) {
            return false;
        }
        if (hasBody()) {
            if (!getBody()
                    .equals(other.getBody())) {
                return false;
            }
        }
        if (!getLambdaArgsList()
                .equals(other.getLambdaArgsList())) {
            return false;
        }
        // Unknown fields count too, so two messages whose known fields match but whose unknown
        // fields differ are not equal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // memoizedHashCode is 0 until computed. If a computed hash happens to be 0, it is worked
        // out again on each call, which still gives the same value.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // The hash starts at 41 and mixes in the descriptor hash d to give 19 * 41 + d = 779 + d.
        // Each present field then adds 37 * hash + field number followed by 53 * hash + value
        // hash.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // Empty lists and an absent body are skipped, so they add nothing. This matches equals,
        // where two empty lists compare equal.
        if (getArgExpressionsCount() > 0) {
            hash = (37 * hash) + ARGEXPRESSIONS_FIELD_NUMBER;
            hash = (53 * hash) + getArgExpressionsList().hashCode();
        }
        if (hasBody()) {
            hash = (37 * hash) + BODY_FIELD_NUMBER;
            hash = (53 * hash) + getBody().hashCode();
        }
        if (getLambdaArgsCount() > 0) {
            hash = (37 * hash) + LAMBDAARGS_FIELD_NUMBER;
            hash = (53 * hash) + getLambdaArgsList().hashCode();
        }
        // Unknown fields are mixed in last, to agree with equals.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static LambdaExpressionProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // The in-memory overloads throw InvalidProtocolBufferException on malformed input. Each
        // one goes through PARSER and so through the private stream constructor.
        return PARSER.parseFrom(data);
    }
    public static LambdaExpressionProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LambdaExpressionProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LambdaExpressionProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LambdaExpressionProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LambdaExpressionProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LambdaExpressionProto parseFrom(InputStream input)
            throws IOException {
        // Stream overloads go through parseWithIOException, which reports plain I/O failures as
        // IOException instead of wrapping them in InvalidProtocolBufferException.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static LambdaExpressionProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static LambdaExpressionProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // The delimited form first reads a varint byte length and then parses just that many
        // bytes. This allows several messages to be read one after another from one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static LambdaExpressionProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static LambdaExpressionProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static LambdaExpressionProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public LambdaExpressionProto.Builder newBuilderForType() {
        // Returns an empty builder, the same result as the static newBuilder.
        return newBuilder();
    }
    public static LambdaExpressionProto.Builder newBuilder() {
        // The default instance takes the branch in toBuilder that skips merging, so this yields a
        // plain empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static LambdaExpressionProto.Builder newBuilder(LambdaExpressionProto prototype) {
        // Starts from an empty builder and merges the prototype, so the builder begins with a copy
        // of the prototype's fields.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public LambdaExpressionProto.Builder toBuilder() {
        // Merging the default instance would change nothing, so that case is skipped. Any other
        // message is merged into a fresh builder.
        return this == DEFAULT_INSTANCE
                ? new LambdaExpressionProto.Builder() : new LambdaExpressionProto.Builder().mergeFrom(this);
    }

    @Override
    protected LambdaExpressionProto.Builder newBuilderForType(
            BuilderParent parent) {
        // The parent-aware constructor lets this builder report its changes to an enclosing
        // builder through onChanged.
        LambdaExpressionProto.Builder builder = new LambdaExpressionProto.Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code row_expression_v2.LambdaExpressionProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<LambdaExpressionProto.Builder> implements
            // @@protoc_insertion_point(builder_implements:row_expression_v2.LambdaExpressionProto)
            LambdaExpressionProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Same descriptor as the message class, made available on the builder type.
            return RowexpressionMetaV2.internal_static_row_expression_v2_LambdaExpressionProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return RowexpressionMetaV2.internal_static_row_expression_v2_LambdaExpressionProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            LambdaExpressionProto.class, LambdaExpressionProto.Builder.class);
        }

        // Construct using com.lorbenex.polars.proto.v2.row_expression.LambdaExpressionProto.newBuilder()
        private Builder() {
            // When the runtime flag alwaysUseFieldBuilders is set, the repeated-field builders are
            // created up front instead of on first use.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            // Records the parent so changes made in this builder reach the enclosing message's
            // builder.
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
                // Both repeated fields switch to field-builder mode here. After that,
                // argExpressions_ and lambdaArgs_ are null and every access goes through the field
                // builders.
                getArgExpressionsFieldBuilder();
                getLambdaArgsFieldBuilder();
            }
        }
        @Override
        public LambdaExpressionProto.Builder clear() {
            // Unknown fields are reset by the superclass before each field is cleared.
            super.clear();
            if (argExpressionsBuilder_ == null) {
                // Points back at the shared empty list and clears the ownership bit, so the next
                // add copies into a new ArrayList and does not write into the immutable empty
                // list.
                argExpressions_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                argExpressionsBuilder_.clear();
            }
            // Dropping bodyBuilder_ together with body_ makes hasBody false, because hasBody looks
            // at both.
            if (bodyBuilder_ == null) {
                body_ = null;
            } else {
                body_ = null;
                bodyBuilder_ = null;
            }
            if (lambdaArgsBuilder_ == null) {
                lambdaArgs_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
            } else {
                lambdaArgsBuilder_.clear();
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return RowexpressionMetaV2.internal_static_row_expression_v2_LambdaExpressionProto_descriptor;
        }

        @Override
        public LambdaExpressionProto getDefaultInstanceForType() {
            return LambdaExpressionProto.getDefaultInstance();
        }

        @Override
        public LambdaExpressionProto build() {
            // The message's isInitialized has no required fields to check, so this check passes
            // and build returns the same result as buildPartial.
            LambdaExpressionProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public LambdaExpressionProto buildPartial() {
            // The message is created first, and each field is then moved into it. The builder
            // stays usable afterwards, because every list it hands over is unmodifiable or comes
            // from a field builder.
            LambdaExpressionProto result = new LambdaExpressionProto(this);
            int from_bitField0_ = bitField0_;
            // Without a field builder the list is handed over directly. If the builder owned it
            // (bit 0x1), it is wrapped unmodifiable and the bit cleared, so any later edit in the
            // builder copies it first and the built message does not change.
            if (argExpressionsBuilder_ == null) {
                if (((bitField0_ & 0x00000001) != 0)) {
                    argExpressions_ = Collections.unmodifiableList(argExpressions_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.argExpressions_ = argExpressions_;
            } else {
                // In field-builder mode the field builder produces the list, taking in any nested
                // builders that are still being edited.
                result.argExpressions_ = argExpressionsBuilder_.build();
            }
            if (bodyBuilder_ == null) {
                // Hands over the plain body_ reference, which is null when body was never set.
                result.body_ = body_;
            } else {
                // In field-builder mode the current state of the nested body builder is built into
                // a message.
                result.body_ = bodyBuilder_.build();
            }
            // Same handover as for argExpressions, using bit 0x2 for lambdaArgs.
            if (lambdaArgsBuilder_ == null) {
                if (((bitField0_ & 0x00000002) != 0)) {
                    lambdaArgs_ = Collections.unmodifiableList(lambdaArgs_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.lambdaArgs_ = lambdaArgs_;
            } else {
                result.lambdaArgs_ = lambdaArgsBuilder_.build();
            }
            // Tells the builder machinery that a message was built from the current state.
            onBuilt();
            return result;
        }

        @Override
        public LambdaExpressionProto.Builder clone() {
            return super.clone();
        }
        @Override
        public LambdaExpressionProto.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            // The reflective setters and clearers pass straight to the superclass. They exist only
            // so the return type is this Builder.
            return super.setField(field, value);
        }
        @Override
        public LambdaExpressionProto.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public LambdaExpressionProto.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public LambdaExpressionProto.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index,
                Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public LambdaExpressionProto.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        @Override
        public LambdaExpressionProto.Builder mergeFrom(Message other) {
            // A message of this exact type takes the direct field-by-field merge. Any other
            // Message goes through the superclass's descriptor-based merge.
            if (other instanceof LambdaExpressionProto) {
                return mergeFrom((LambdaExpressionProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public LambdaExpressionProto.Builder mergeFrom(LambdaExpressionProto other) {
            // Merging the default instance would change nothing, so it returns early without
            // calling onChanged.
            if (other == LambdaExpressionProto.getDefaultInstance()) {
                return this;
            }
            if (argExpressionsBuilder_ == null) {
                // Repeated fields are merged by appending. With this builder holding [a] and other
                // holding [b, c], the result is [a, b, c].
                if (!other.argExpressions_.isEmpty()) {
                    if (argExpressions_.isEmpty()) {
                        // When this list is empty, other's list is shared instead of copied. The
                        // ownership bit is cleared, so a later edit copies the shared list before
                        // changing it.
                        argExpressions_ = other.argExpressions_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        // A list that is not empty is made private before appending, so a list
                        // shared with another message is never modified.
                        ensureArgExpressionsIsMutable();
                        argExpressions_.addAll(other.argExpressions_);
                    }
                    onChanged();
                }
            } else {
                if (!other.argExpressions_.isEmpty()) {
                    // An empty field builder is thrown away and other's list is adopted in plain
                    // list mode. A new field builder is made only when the runtime flag requires
                    // one.
                    if (argExpressionsBuilder_.isEmpty()) {
                        argExpressionsBuilder_.dispose();
                        argExpressionsBuilder_ = null;
                        argExpressions_ = other.argExpressions_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        argExpressionsBuilder_ =
                                GeneratedMessageV3.alwaysUseFieldBuilders ?
                                        getArgExpressionsFieldBuilder() : null;
                    } else {
                        // A field builder that already has elements appends other's elements to
                        // them.
                        argExpressionsBuilder_.addAllMessages(other.argExpressions_);
                    }
                }
            }
            // An absent body in other leaves this body unchanged. A present body is merged in, not
            // substituted.
            if (other.hasBody()) {
                mergeBody(other.getBody());
            }
            if (lambdaArgsBuilder_ == null) {
                // lambdaArgs follows the same share-or-append merge as argExpressions, tracked by
                // bit 0x2.
                if (!other.lambdaArgs_.isEmpty()) {
                    if (lambdaArgs_.isEmpty()) {
                        lambdaArgs_ = other.lambdaArgs_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureLambdaArgsIsMutable();
                        lambdaArgs_.addAll(other.lambdaArgs_);
                    }
                    onChanged();
                }
            } else {
                if (!other.lambdaArgs_.isEmpty()) {
                    if (lambdaArgsBuilder_.isEmpty()) {
                        lambdaArgsBuilder_.dispose();
                        lambdaArgsBuilder_ = null;
                        lambdaArgs_ = other.lambdaArgs_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                        lambdaArgsBuilder_ =
                                GeneratedMessageV3.alwaysUseFieldBuilders ?
                                        getLambdaArgsFieldBuilder() : null;
                    } else {
                        lambdaArgsBuilder_.addAllMessages(other.lambdaArgs_);
                    }
                }
            }
            // Other's unknown fields are merged into this builder's unknown fields.
            this.mergeUnknownFields(other.unknownFields);
            // Called unconditionally so a parent builder sees the merge even when only unknown
            // fields changed.
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // There are no required fields, so a builder is always ready to build.
            return true;
        }

        @Override
        public LambdaExpressionProto.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            LambdaExpressionProto parsedMessage = null;
            try {
                // parsePartialFrom runs the private stream constructor and returns a finished
                // message.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // When parsing fails, the message read up to that point is recovered from the
                // exception and the underlying IOException is rethrown where there is one.
                parsedMessage = (LambdaExpressionProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    // The merge happens in finally, so the fields read before a failure end up in
                    // this builder even while the exception propagates.
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Bit 0x1 means argExpressions_ is a private ArrayList owned by this builder, and bit 0x2
         * means the same for lambdaArgs_. A cleared bit means the list may be shared and must be
         * copied before any change.
         */
        private int bitField0_;

        /**
         * Starts as the shared immutable empty list. It is null once getArgExpressionsFieldBuilder
         * has moved its content into argExpressionsBuilder_.
         */
        private List<RowExpressionProto> argExpressions_ =
                Collections.emptyList();
        /**
         * Copy-on-write: the first change after sharing copies the current elements into a new
         * ArrayList and sets the ownership bit. Later changes edit that copy in place.
         */
        private void ensureArgExpressionsIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                argExpressions_ = new ArrayList<RowExpressionProto>(argExpressions_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Null in plain list mode. Once created, it owns the argExpressions elements for the rest
         * of this builder's life, apart from the replacement done in mergeFrom.
         */
        private RepeatedFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> argExpressionsBuilder_;

        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public List<RowExpressionProto> getArgExpressionsList() {
            // In list mode an unmodifiable view is returned, so callers cannot get around the
            // copy-on-write bit by editing the returned list.
            if (argExpressionsBuilder_ == null) {
                return Collections.unmodifiableList(argExpressions_);
            } else {
                return argExpressionsBuilder_.getMessageList();
            }
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public int getArgExpressionsCount() {
            if (argExpressionsBuilder_ == null) {
                return argExpressions_.size();
            } else {
                return argExpressionsBuilder_.getCount();
            }
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public RowExpressionProto getArgExpressions(int index) {
            if (argExpressionsBuilder_ == null) {
                return argExpressions_.get(index);
            } else {
                return argExpressionsBuilder_.getMessage(index);
            }
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public LambdaExpressionProto.Builder setArgExpressions(
                int index, RowExpressionProto value) {
            if (argExpressionsBuilder_ == null) {
                // A null element is refused up front. In field-builder mode the check is left to
                // setMessage.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureArgExpressionsIsMutable();
                argExpressions_.set(index, value);
                onChanged();
            } else {
                argExpressionsBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public LambdaExpressionProto.Builder setArgExpressions(
                int index, RowExpressionProto.Builder builderForValue) {
            if (argExpressionsBuilder_ == null) {
                ensureArgExpressionsIsMutable();
                // The given builder is built right away, so later changes to it do not reach this
                // list. A null builderForValue throws when build is called.
                argExpressions_.set(index, builderForValue.build());
                onChanged();
            } else {
                argExpressionsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public LambdaExpressionProto.Builder addArgExpressions(RowExpressionProto value) {
            if (argExpressionsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureArgExpressionsIsMutable();
                // Appends to the end. The list is made private first, so a list shared with an
                // earlier built message is left alone.
                argExpressions_.add(value);
                onChanged();
            } else {
                argExpressionsBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public LambdaExpressionProto.Builder addArgExpressions(
                int index, RowExpressionProto value) {
            if (argExpressionsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureArgExpressionsIsMutable();
                // Inserts at index and moves later elements up by one. The index must lie between
                // 0 and the current size.
                argExpressions_.add(index, value);
                onChanged();
            } else {
                argExpressionsBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public LambdaExpressionProto.Builder addArgExpressions(
                RowExpressionProto.Builder builderForValue) {
            if (argExpressionsBuilder_ == null) {
                ensureArgExpressionsIsMutable();
                argExpressions_.add(builderForValue.build());
                onChanged();
            } else {
                argExpressionsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public LambdaExpressionProto.Builder addArgExpressions(
                int index, RowExpressionProto.Builder builderForValue) {
            if (argExpressionsBuilder_ == null) {
                ensureArgExpressionsIsMutable();
                argExpressions_.add(index, builderForValue.build());
                onChanged();
            } else {
                argExpressionsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public LambdaExpressionProto.Builder addAllArgExpressions(
                Iterable<? extends RowExpressionProto> values) {
            if (argExpressionsBuilder_ == null) {
                ensureArgExpressionsIsMutable();
                // The list is made private first and then every value is appended in iteration
                // order.
                AbstractMessageLite.Builder.addAll(
                        values, argExpressions_);
                onChanged();
            } else {
                argExpressionsBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public LambdaExpressionProto.Builder clearArgExpressions() {
            if (argExpressionsBuilder_ == null) {
                // Goes back to the shared empty list instead of emptying the current one in place,
                // since the current list may be shared with a built message.
                argExpressions_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                argExpressionsBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public LambdaExpressionProto.Builder removeArgExpressions(int index) {
            if (argExpressionsBuilder_ == null) {
                // The list is made private before removing, so a message built earlier keeps its
                // element. Later elements move down by one.
                ensureArgExpressionsIsMutable();
                argExpressions_.remove(index);
                onChanged();
            } else {
                argExpressionsBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public RowExpressionProto.Builder getArgExpressionsBuilder(
                int index) {
            // Switches this field to field-builder mode for good. Edits made to the returned
            // builder show up in this list and in what gets built.
            return getArgExpressionsFieldBuilder().getBuilder(index);
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public RowExpressionProtoOrBuilder getArgExpressionsOrBuilder(
                int index) {
            if (argExpressionsBuilder_ == null) {
                // Returns the stored message in list mode, or a live view in field-builder mode.
                return argExpressions_.get(index);  } else {
                return argExpressionsBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public List<? extends RowExpressionProtoOrBuilder>
        getArgExpressionsOrBuilderList() {
            if (argExpressionsBuilder_ != null) {
                return argExpressionsBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(argExpressions_);
            }
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public RowExpressionProto.Builder addArgExpressionsBuilder() {
            // Appends a default-instance element and returns its builder, so the new element is
            // filled in place through that builder.
            return getArgExpressionsFieldBuilder().addBuilder(
                    RowExpressionProto.getDefaultInstance());
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public RowExpressionProto.Builder addArgExpressionsBuilder(
                int index) {
            return getArgExpressionsFieldBuilder().addBuilder(
                    index, RowExpressionProto.getDefaultInstance());
        }
        /**
         * <code>repeated .row_expression_v2.RowExpressionProto argExpressions = 1;</code>
         */
        public List<RowExpressionProto.Builder>
        getArgExpressionsBuilderList() {
            // Returns one builder per element, which also moves the field into field-builder mode.
            return getArgExpressionsFieldBuilder().getBuilderList();
        }
        private RepeatedFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>
        getArgExpressionsFieldBuilder() {
            // Moves the current list and its ownership bit into the field builder. argExpressions_
            // is then set to null, and from then on only argExpressionsBuilder_ is used.
            if (argExpressionsBuilder_ == null) {
                argExpressionsBuilder_ = new RepeatedFieldBuilderV3<
                        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                        argExpressions_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                argExpressions_ = null;
            }
            return argExpressionsBuilder_;
        }

        /**
         * Only one of body_ and bodyBuilder_ is in use at a time. getBodyFieldBuilder moves body_
         * into bodyBuilder_ and sets body_ to null.
         */
        private RowExpressionProto body_;
        private SingleFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> bodyBuilder_;
        /**
         * <code>.row_expression_v2.RowExpressionProto body = 2;</code>
         */
        public boolean hasBody() {
            // Becomes true as soon as a body field builder exists, including one created by
            // getBodyBuilder that was never edited.
            return bodyBuilder_ != null || body_ != null;
        }
        /**
         * <code>.row_expression_v2.RowExpressionProto body = 2;</code>
         */
        public RowExpressionProto getBody() {
            if (bodyBuilder_ == null) {
                // Never null: an unset body reads as the default instance.
                return body_ == null ? RowExpressionProto.getDefaultInstance() : body_;
            } else {
                return bodyBuilder_.getMessage();
            }
        }
        /**
         * <code>.row_expression_v2.RowExpressionProto body = 2;</code>
         */
        public LambdaExpressionProto.Builder setBody(RowExpressionProto value) {
            if (bodyBuilder_ == null) {
                // Setting null is refused. Use clearBody to make the field absent.
                if (value == null) {
                    throw new NullPointerException();
                }
                body_ = value;
                onChanged();
            } else {
                bodyBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <code>.row_expression_v2.RowExpressionProto body = 2;</code>
         */
        public LambdaExpressionProto.Builder setBody(
                RowExpressionProto.Builder builderForValue) {
            if (bodyBuilder_ == null) {
                // Takes a built snapshot, so later edits to builderForValue have no effect here.
                body_ = builderForValue.build();
                onChanged();
            } else {
                bodyBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.row_expression_v2.RowExpressionProto body = 2;</code>
         */
        public LambdaExpressionProto.Builder mergeBody(RowExpressionProto value) {
            if (bodyBuilder_ == null) {
                if (body_ != null) {
                    // With a body already present, value is merged into a copy of it and the
                    // stored message is left unchanged. For a message field, value's set singular
                    // fields overwrite and its repeated fields are appended.
                    body_ =
                            RowExpressionProto.newBuilder(body_).mergeFrom(value).buildPartial();
                } else {
                    // With no body yet, value is stored as it is, without merging.
                    body_ = value;
                }
                onChanged();
            } else {
                bodyBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <code>.row_expression_v2.RowExpressionProto body = 2;</code>
         */
        public LambdaExpressionProto.Builder clearBody() {
            if (bodyBuilder_ == null) {
                // Both body_ and bodyBuilder_ are dropped so hasBody becomes false.
                body_ = null;
                onChanged();
            } else {
                body_ = null;
                bodyBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.row_expression_v2.RowExpressionProto body = 2;</code>
         */
        public RowExpressionProto.Builder getBodyBuilder() {

            // Marks the builder changed and switches body to a nested field builder. hasBody is
            // true from here on, even if the returned builder is never touched.
            onChanged();
            return getBodyFieldBuilder().getBuilder();
        }
        /**
         * <code>.row_expression_v2.RowExpressionProto body = 2;</code>
         */
        public RowExpressionProtoOrBuilder getBodyOrBuilder() {
            if (bodyBuilder_ != null) {
                // In field-builder mode a live view of the nested builder is returned instead of a
                // built message.
                return bodyBuilder_.getMessageOrBuilder();
            } else {
                return body_ == null ?
                        RowExpressionProto.getDefaultInstance() : body_;
            }
        }
        /**
         * <code>.row_expression_v2.RowExpressionProto body = 2;</code>
         */
        private SingleFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>
        getBodyFieldBuilder() {
            if (bodyBuilder_ == null) {
                // The nested builder is seeded with getBody(), the default instance when body is
                // unset. body_ is then set to null so the field builder alone holds the value.
                bodyBuilder_ = new SingleFieldBuilderV3<
                        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                        getBody(),
                        getParentForChildren(),
                        isClean());
                body_ = null;
            }
            return bodyBuilder_;
        }

        /**
         * Behaves like argExpressions_ but is tracked by bit 0x2, and it is null once
         * lambdaArgsBuilder_ exists.
         */
        private List<VariableReferenceProto> lambdaArgs_ =
                Collections.emptyList();
        private void ensureLambdaArgsIsMutable() {
            // Copy-on-write for lambdaArgs: the first change after sharing copies the list and
            // sets bit 0x2.
            if (!((bitField0_ & 0x00000002) != 0)) {
                lambdaArgs_ = new ArrayList<VariableReferenceProto>(lambdaArgs_);
                bitField0_ |= 0x00000002;
            }
        }

        private RepeatedFieldBuilderV3<
                VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder> lambdaArgsBuilder_;

        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public List<VariableReferenceProto> getLambdaArgsList() {
            if (lambdaArgsBuilder_ == null) {
                // In list mode the view is unmodifiable, so edits cannot bypass
                // ensureLambdaArgsIsMutable.
                return Collections.unmodifiableList(lambdaArgs_);
            } else {
                return lambdaArgsBuilder_.getMessageList();
            }
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public int getLambdaArgsCount() {
            if (lambdaArgsBuilder_ == null) {
                return lambdaArgs_.size();
            } else {
                return lambdaArgsBuilder_.getCount();
            }
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public VariableReferenceProto getLambdaArgs(int index) {
            if (lambdaArgsBuilder_ == null) {
                return lambdaArgs_.get(index);
            } else {
                return lambdaArgsBuilder_.getMessage(index);
            }
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public LambdaExpressionProto.Builder setLambdaArgs(
                int index, VariableReferenceProto value) {
            if (lambdaArgsBuilder_ == null) {
                // A null element is refused up front. In field-builder mode the check is left to
                // setMessage.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureLambdaArgsIsMutable();
                lambdaArgs_.set(index, value);
                onChanged();
            } else {
                lambdaArgsBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public LambdaExpressionProto.Builder setLambdaArgs(
                int index, VariableReferenceProto.Builder builderForValue) {
            if (lambdaArgsBuilder_ == null) {
                ensureLambdaArgsIsMutable();
                // Stores a built snapshot of the builder, taken at the time of the call.
                lambdaArgs_.set(index, builderForValue.build());
                onChanged();
            } else {
                lambdaArgsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public LambdaExpressionProto.Builder addLambdaArgs(VariableReferenceProto value) {
            if (lambdaArgsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureLambdaArgsIsMutable();
                // Appends after the list has been made private, so a list shared with a built
                // message is never changed.
                lambdaArgs_.add(value);
                onChanged();
            } else {
                lambdaArgsBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public LambdaExpressionProto.Builder addLambdaArgs(
                int index, VariableReferenceProto value) {
            if (lambdaArgsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureLambdaArgsIsMutable();
                lambdaArgs_.add(index, value);
                onChanged();
            } else {
                lambdaArgsBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public LambdaExpressionProto.Builder addLambdaArgs(
                VariableReferenceProto.Builder builderForValue) {
            if (lambdaArgsBuilder_ == null) {
                ensureLambdaArgsIsMutable();
                lambdaArgs_.add(builderForValue.build());
                onChanged();
            } else {
                lambdaArgsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public LambdaExpressionProto.Builder addLambdaArgs(
                int index, VariableReferenceProto.Builder builderForValue) {
            if (lambdaArgsBuilder_ == null) {
                ensureLambdaArgsIsMutable();
                lambdaArgs_.add(index, builderForValue.build());
                onChanged();
            } else {
                lambdaArgsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public LambdaExpressionProto.Builder addAllLambdaArgs(
                Iterable<? extends VariableReferenceProto> values) {
            if (lambdaArgsBuilder_ == null) {
                ensureLambdaArgsIsMutable();
                // The list is made private first and then each value is appended in iteration
                // order.
                AbstractMessageLite.Builder.addAll(
                        values, lambdaArgs_);
                onChanged();
            } else {
                lambdaArgsBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public LambdaExpressionProto.Builder clearLambdaArgs() {
            if (lambdaArgsBuilder_ == null) {
                // Goes back to the shared empty list and clears bit 0x2, so the next add allocates
                // a new private list.
                lambdaArgs_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
            } else {
                lambdaArgsBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public LambdaExpressionProto.Builder removeLambdaArgs(int index) {
            if (lambdaArgsBuilder_ == null) {
                ensureLambdaArgsIsMutable();
                // Removes from a private copy, so a message built earlier keeps its element. Later
                // elements move down by one.
                lambdaArgs_.remove(index);
                onChanged();
            } else {
                lambdaArgsBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public VariableReferenceProto.Builder getLambdaArgsBuilder(
                int index) {
            // Moves lambdaArgs into field-builder mode. Edits made through the returned builder
            // reach the built message.
            return getLambdaArgsFieldBuilder().getBuilder(index);
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public VariableReferenceProtoOrBuilder getLambdaArgsOrBuilder(
                int index) {
            if (lambdaArgsBuilder_ == null) {
                return lambdaArgs_.get(index);  } else {
                return lambdaArgsBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public List<? extends VariableReferenceProtoOrBuilder>
        getLambdaArgsOrBuilderList() {
            if (lambdaArgsBuilder_ != null) {
                return lambdaArgsBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(lambdaArgs_);
            }
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public VariableReferenceProto.Builder addLambdaArgsBuilder() {
            // Appends a default-instance VariableReferenceProto and returns its builder so it can
            // be filled in place.
            return getLambdaArgsFieldBuilder().addBuilder(
                    VariableReferenceProto.getDefaultInstance());
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public VariableReferenceProto.Builder addLambdaArgsBuilder(
                int index) {
            return getLambdaArgsFieldBuilder().addBuilder(
                    index, VariableReferenceProto.getDefaultInstance());
        }
        /**
         * <code>repeated .row_expression_v2.VariableReferenceProto lambdaArgs = 3;</code>
         */
        public List<VariableReferenceProto.Builder>
        getLambdaArgsBuilderList() {
            return getLambdaArgsFieldBuilder().getBuilderList();
        }
        private RepeatedFieldBuilderV3<
                VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>
        getLambdaArgsFieldBuilder() {
            if (lambdaArgsBuilder_ == null) {
                // Passes the list and its ownership bit to the field builder and then sets
                // lambdaArgs_ to null. After this point only lambdaArgsBuilder_ holds the
                // elements.
                lambdaArgsBuilder_ = new RepeatedFieldBuilderV3<
                        VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>(
                        lambdaArgs_,
                        ((bitField0_ & 0x00000002) != 0),
                        getParentForChildren(),
                        isClean());
                lambdaArgs_ = null;
            }
            return lambdaArgsBuilder_;
        }
        @Override
        public final LambdaExpressionProto.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces this builder's unknown fields as a whole. It is only overridden to return
            // this Builder type.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final LambdaExpressionProto.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Merges the given unknown fields into the existing ones instead of replacing them.
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:row_expression_v2.LambdaExpressionProto)
    }

    // @@protoc_insertion_point(class_scope:row_expression_v2.LambdaExpressionProto)
    private static final LambdaExpressionProto DEFAULT_INSTANCE;
    static {
        // The default instance comes from the no-arg constructor, so its lists are empty and its
        // body is absent. getBody and the merge shortcuts compare against this single object.
        DEFAULT_INSTANCE = new LambdaExpressionProto();
    }

    public static LambdaExpressionProto getDefaultInstance() {
        // Always returns the same shared object, so equality checks such as the one in mergeFrom
        // can use reference comparison.
        return DEFAULT_INSTANCE;
    }

    private static final Parser<LambdaExpressionProto>
            PARSER = new AbstractParser<LambdaExpressionProto>() {
        @Override
        public LambdaExpressionProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Every parse entry point ends up here. Malformed input throws
            // InvalidProtocolBufferException with the partly read message attached.
            return new LambdaExpressionProto(input, extensionRegistry);
        }
    };

    public static Parser<LambdaExpressionProto> parser() {
        // Gives code elsewhere the same parser for reading this type, for example when it is
        // nested inside another message.
        return PARSER;
    }

    @Override
    public Parser<LambdaExpressionProto> getParserForType() {
        // Instance-level access to the shared static PARSER.
        return PARSER;
    }

    @Override
    public LambdaExpressionProto getDefaultInstanceForType() {
        // Returns the shared empty instance, the same object as getDefaultInstance.
        return DEFAULT_INSTANCE;
    }

}
