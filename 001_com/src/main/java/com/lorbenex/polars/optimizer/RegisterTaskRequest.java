/*
 * Holds a request with two optional sub-messages, a SnapRoleIdentityProto in field 1 and an
 * OptimizerTaskProto in field 2, and converts it to and from the protobuf wire format. Bytes enter
 * through PARSER, which runs the stream constructor; that constructor reads tags until end of
 * input and keeps unrecognised ones in unknownFields so they are written back out unchanged. A
 * message is immutable once built, so its serialized size and hash code are cached in memo fields
 * on first use. Builder gathers field values, either as plain message references or through a
 * lazily created SingleFieldBuilderV3, and buildPartial copies whichever store is active into a
 * fresh instance.
 */
package com.lorbenex.polars.optimizer;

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

/**
 * Protobuf type {@code grpc.RegisterTaskRequest}
 */
public final class RegisterTaskRequest extends
		GeneratedMessageV3 implements
		// @@protoc_insertion_point(message_implements:grpc.RegisterTaskRequest)
		RegisterTaskRequestOrBuilder {
	private static final long serialVersionUID = 0L;
	// Use RegisterTaskRequest.newBuilder() to construct.
	private RegisterTaskRequest(GeneratedMessageV3.Builder<?> builder) {
		// The field values are not set here; buildPartial assigns them to the new instance right
		// after this constructor returns.
		super(builder);
	}
	/**
	 * Leaves both fields null, which is how absence is encoded; DEFAULT_INSTANCE and the parsing
	 * constructor both start from this state.
	 */
	private RegisterTaskRequest() {
	}

	@Override
	@SuppressWarnings({"unused"})
	protected Object newInstance(
			UnusedPrivateParameter unused) {
		// Gives the base class a fresh empty message whenever it needs a new instance of this
		// type.
		return new RegisterTaskRequest();
	}

	@Override
	public final UnknownFieldSet
	getUnknownFields() {
		return this.unknownFields;
	}
	/**
	 * Builds a message straight from a coded stream, looping over tags until a zero tag or an
	 * end-group tag stops the read.
	 */
	private RegisterTaskRequest(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		this();
		// A null registry is rejected before any bytes are read, even when the input holds no
		// extensions.
		if (extensionRegistry == null) {
			throw new NullPointerException();
		}
		// Collects every tag this message does not define, so the bytes survive a parse followed
		// by a write.
		UnknownFieldSet.Builder unknownFields =
				UnknownFieldSet.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				// readTag returns 0 at end of input; any other tag packs the field number and the
				// wire type as (number << 3) | type.
				int tag = input.readTag();
				switch (tag) {
					case 0:
						done = true;
						break;
					// Tag 10 is (1 << 3) | 2, field 1 with the length-delimited wire type.
					case 10: {
						SnapRoleIdentityProto.Builder subBuilder = null;
						// If field 1 already appeared earlier in the same input, the new
						// occurrence is merged into the old one rather than replacing it, as the
						// wire format requires.
						if (snapRoleIdentity_ != null) {
							subBuilder = snapRoleIdentity_.toBuilder();
						}
						snapRoleIdentity_ = input.readMessage(SnapRoleIdentityProto.parser(), extensionRegistry);
						if (subBuilder != null) {
							subBuilder.mergeFrom(snapRoleIdentity_);
							snapRoleIdentity_ = subBuilder.buildPartial();
						}

						break;
					}
					// Tag 18 is (2 << 3) | 2, field 2 with the length-delimited wire type; it is
					// handled the same merging way as field 1.
					case 18: {
						OptimizerTaskProto.Builder subBuilder = null;
						if (optimizerTaskProto_ != null) {
							subBuilder = optimizerTaskProto_.toBuilder();
						}
						optimizerTaskProto_ = input.readMessage(OptimizerTaskProto.parser(), extensionRegistry);
						if (subBuilder != null) {
							subBuilder.mergeFrom(optimizerTaskProto_);
							optimizerTaskProto_ = subBuilder.buildPartial();
						}

						break;
					}
					default: {
						// parseUnknownField stores the field and returns false only when the tag
						// ends a group, which ends this loop.
						if (!parseUnknownField(
								input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// The partly filled message is attached to the exception so a caller can recover
			// whatever was read before the failure.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			// Plain I/O failures are wrapped so callers see one exception type, again carrying the
			// unfinished message.
			throw new InvalidProtocolBufferException(e)
					.setUnfinishedMessage(this);
		} finally {
			// Runs on success and on failure alike, so even an unfinished message holds its
			// unknown fields.
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}
	public static final Descriptors.Descriptor
	getDescriptor() {
		// The descriptor comes from the service's outer class and drives reflection-based access
		// to the two fields.
		return OptimizerTaskManagerServiceOuterClass.internal_static_grpc_RegisterTaskRequest_descriptor;
	}

	@Override
	protected FieldAccessorTable
	internalGetFieldAccessorTable() {
		// Binds the shared accessor table to this class and its Builder on first use, so
		// reflective get and set calls reach the right methods.
		return OptimizerTaskManagerServiceOuterClass.internal_static_grpc_RegisterTaskRequest_fieldAccessorTable
				.ensureFieldAccessorsInitialized(
						RegisterTaskRequest.class, RegisterTaskRequest.Builder.class);
	}

	/**
	 * These numbers are the wire field numbers that writeTo, getSerializedSize and hashCode use
	 * for the two fields.
	 */
	public static final int SNAPROLEIDENTITY_FIELD_NUMBER = 1;
	/**
	 * Null means field 1 is absent; the getter below hides that by returning a default instance.
	 */
	private SnapRoleIdentityProto snapRoleIdentity_;
	/**
	 * <pre>
	 * 需要执行优化任务的SnapRole及其环境信息
	 * </pre>
	 *
	 * <code>.grpc.SnapRoleIdentityProto snapRoleIdentity = 1;</code>
	 */
	@Override
	public boolean hasSnapRoleIdentity() {
		return snapRoleIdentity_ != null;
	}
	/**
	 * <pre>
	 * 需要执行优化任务的SnapRole及其环境信息
	 * </pre>
	 *
	 * <code>.grpc.SnapRoleIdentityProto snapRoleIdentity = 1;</code>
	 */
	@Override
	public SnapRoleIdentityProto getSnapRoleIdentity() {
		// Never returns null, so only hasSnapRoleIdentity can tell an unset field from one set to
		// an empty message.
		return snapRoleIdentity_ == null ? SnapRoleIdentityProto.getDefaultInstance() : snapRoleIdentity_;
	}
	/**
	 * <pre>
	 * 需要执行优化任务的SnapRole及其环境信息
	 * </pre>
	 *
	 * <code>.grpc.SnapRoleIdentityProto snapRoleIdentity = 1;</code>
	 */
	@Override
	public SnapRoleIdentityProtoOrBuilder getSnapRoleIdentityOrBuilder() {
		// An immutable message can serve as its own read-only view, so no separate OrBuilder
		// object is needed.
		return getSnapRoleIdentity();
	}

	public static final int OPTIMIZERTASKPROTO_FIELD_NUMBER = 2;
	/**
	 * Null means field 2 is absent, handled the same way as field 1.
	 */
	private OptimizerTaskProto optimizerTaskProto_;
	/**
	 * <pre>
	 * 需要执行的优化任务
	 * </pre>
	 *
	 * <code>.grpc.OptimizerTaskProto optimizerTaskProto = 2;</code>
	 */
	@Override
	public boolean hasOptimizerTaskProto() {
		return optimizerTaskProto_ != null;
	}
	/**
	 * <pre>
	 * 需要执行的优化任务
	 * </pre>
	 *
	 * <code>.grpc.OptimizerTaskProto optimizerTaskProto = 2;</code>
	 */
	@Override
	public OptimizerTaskProto getOptimizerTaskProto() {
		// Like the field 1 getter, it returns the default instance rather than null when the field
		// is absent.
		return optimizerTaskProto_ == null ? OptimizerTaskProto.getDefaultInstance() : optimizerTaskProto_;
	}
	/**
	 * <pre>
	 * 需要执行的优化任务
	 * </pre>
	 *
	 * <code>.grpc.OptimizerTaskProto optimizerTaskProto = 2;</code>
	 */
	@Override
	public OptimizerTaskProtoOrBuilder getOptimizerTaskProtoOrBuilder() {
		return getOptimizerTaskProto();
	}

	/**
	 * Cache of the initialization check: -1 not yet computed, 1 true, 0 false.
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

		// Neither field is checked here, so the first call caches 1 and every later call returns
		// true from the cache.
		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public void writeTo(CodedOutputStream output)
			throws IOException {
		// Fields are written in field-number order and then the unknown fields; an absent field
		// writes nothing, so a message with neither field set writes only its unknown bytes.
		if (snapRoleIdentity_ != null) {
			output.writeMessage(1, getSnapRoleIdentity());
		}
		if (optimizerTaskProto_ != null) {
			output.writeMessage(2, getOptimizerTaskProto());
		}
		unknownFields.writeTo(output);
	}

	@Override
	public int getSerializedSize() {
		// A value of -1 means not yet computed; caching holds because the fields do not change
		// after construction.
		int size = memoizedSize;
		if (size != -1) {
			return size;
		}

		size = 0;
		if (snapRoleIdentity_ != null) {
			// computeMessageSize counts the tag, the length prefix and the body: a 5-byte nested
			// message in field 1 costs 1 + 1 + 5 = 7 bytes.
			size += CodedOutputStream
					.computeMessageSize(1, getSnapRoleIdentity());
		}
		if (optimizerTaskProto_ != null) {
			size += CodedOutputStream
					.computeMessageSize(2, getOptimizerTaskProto());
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
		if (!(obj instanceof RegisterTaskRequest)) {
			// Objects that are not this type fall back to the base class comparison.
			return super.equals(obj);
		}
		RegisterTaskRequest other = (RegisterTaskRequest) obj;

		// Presence is compared before values, so an unset field and a field set to an empty
		// message are not equal.
		if (hasSnapRoleIdentity() != other.hasSnapRoleIdentity()) {
			return false;
		}
		if (hasSnapRoleIdentity()) {
			if (!getSnapRoleIdentity()
					.equals(other.getSnapRoleIdentity())) {
				return false;
			}
		}
		if (hasOptimizerTaskProto() != other.hasOptimizerTaskProto()) {
			return false;
		}
		if (hasOptimizerTaskProto()) {
			if (!getOptimizerTaskProto()
					.equals(other.getOptimizerTaskProto())) {
				return false;
			}
		}
		// Unknown fields count too: two messages with equal known fields differ if their unknown
		// bytes differ.
		if (!unknownFields.equals(other.unknownFields)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Zero marks the hash as not yet computed, so a hash that happens to come out as 0 is
		// recomputed on every call.
		if (memoizedHashCode != 0) {
			return memoizedHashCode;
		}
		// Mixes the descriptor, then each present field's number and value, then the unknown
		// fields using prime multipliers; including the number makes equal values in different
		// fields hash differently.
		int hash = 41;
		hash = (19 * hash) + getDescriptor().hashCode();
		if (hasSnapRoleIdentity()) {
			hash = (37 * hash) + SNAPROLEIDENTITY_FIELD_NUMBER;
			hash = (53 * hash) + getSnapRoleIdentity().hashCode();
		}
		if (hasOptimizerTaskProto()) {
			hash = (37 * hash) + OPTIMIZERTASKPROTO_FIELD_NUMBER;
			hash = (53 * hash) + getOptimizerTaskProto().hashCode();
		}
		hash = (29 * hash) + unknownFields.hashCode();
		memoizedHashCode = hash;
		return hash;
	}

	public static RegisterTaskRequest parseFrom(
			ByteString data)
			throws InvalidProtocolBufferException {
		// The byte-based overloads report bad input as InvalidProtocolBufferException, while the
		// stream-based ones below can also throw a plain IOException from the stream.
		return PARSER.parseFrom(data);
	}
	public static RegisterTaskRequest parseFrom(
			ByteString data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}
	public static RegisterTaskRequest parseFrom(byte[] data)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}
	public static RegisterTaskRequest parseFrom(
			byte[] data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}
	public static RegisterTaskRequest parseFrom(InputStream input)
			throws IOException {
		// Reads the whole stream as one message, so the stream must end where the message ends.
		return GeneratedMessageV3
				.parseWithIOException(PARSER, input);
	}
	public static RegisterTaskRequest parseFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return GeneratedMessageV3
				.parseWithIOException(PARSER, input, extensionRegistry);
	}
	public static RegisterTaskRequest parseDelimitedFrom(InputStream input)
			throws IOException {
		// A delimited read takes a varint length prefix first and stops after that many bytes, so
		// several messages can be read in turn from one stream.
		return GeneratedMessageV3
				.parseDelimitedWithIOException(PARSER, input);
	}
	public static RegisterTaskRequest parseDelimitedFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return GeneratedMessageV3
				.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
	}
	public static RegisterTaskRequest parseFrom(
			CodedInputStream input)
			throws IOException {
		return GeneratedMessageV3
				.parseWithIOException(PARSER, input);
	}
	public static RegisterTaskRequest parseFrom(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return GeneratedMessageV3
				.parseWithIOException(PARSER, input, extensionRegistry);
	}

	public static RegisterTaskRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}
	public static RegisterTaskRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	@Override
	public Builder newBuilderForType() {
		return newBuilder();
	}
	public static Builder newBuilder() {
		// Starting from the default instance yields an empty Builder, because toBuilder skips
		// merging for it.
		return DEFAULT_INSTANCE.toBuilder();
	}
	public static Builder newBuilder(RegisterTaskRequest prototype) {
		// Copies only the fields the prototype has set, plus its unknown fields, into a new
		// builder.
		return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
	}
	@Override
	public Builder toBuilder() {
		// Merging the default instance would add nothing, so an empty Builder is returned straight
		// away.
		return this == DEFAULT_INSTANCE
				? new Builder() : new Builder().mergeFrom(this);
	}

	@Override
	protected Builder newBuilderForType(
			BuilderParent parent) {
		// A builder made with a parent reports its changes to that parent builder.
		Builder builder = new Builder(parent);
		return builder;
	}
	/**
	 * Protobuf type {@code grpc.RegisterTaskRequest}
	 */
	public static final class Builder extends
			GeneratedMessageV3.Builder<Builder> implements
			// @@protoc_insertion_point(builder_implements:grpc.RegisterTaskRequest)
			RegisterTaskRequestOrBuilder {
		public static final Descriptors.Descriptor
		getDescriptor() {
			return OptimizerTaskManagerServiceOuterClass.internal_static_grpc_RegisterTaskRequest_descriptor;
		}

		@Override
		protected FieldAccessorTable
		internalGetFieldAccessorTable() {
			return OptimizerTaskManagerServiceOuterClass.internal_static_grpc_RegisterTaskRequest_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							RegisterTaskRequest.class, Builder.class);
		}

		private Builder() {
			// Field builders are otherwise created lazily by the get*FieldBuilder methods.
			maybeForceBuilderInitialization();
		}

		private Builder(
				BuilderParent parent) {
			super(parent);
			maybeForceBuilderInitialization();
		}
		private void maybeForceBuilderInitialization() {
			// The flag check has no body, so it creates no field builders here.
			if (RegisterTaskRequest.alwaysUseFieldBuilders) {
			}
		}
		@Override
		public Builder clear() {
			// Resets unknown fields in the base class, then both fields.
			super.clear();
			// Dropping the field builder detaches any nested builder handed out earlier; edits
			// made to it later no longer reach this builder.
			if (snapRoleIdentityBuilder_ == null) {
				snapRoleIdentity_ = null;
			} else {
				snapRoleIdentity_ = null;
				snapRoleIdentityBuilder_ = null;
			}
			if (optimizerTaskProtoBuilder_ == null) {
				optimizerTaskProto_ = null;
			} else {
				optimizerTaskProto_ = null;
				optimizerTaskProtoBuilder_ = null;
			}
			return this;
		}

		@Override
		public Descriptors.Descriptor
		getDescriptorForType() {
			return OptimizerTaskManagerServiceOuterClass.internal_static_grpc_RegisterTaskRequest_descriptor;
		}

		@Override
		public RegisterTaskRequest getDefaultInstanceForType() {
			return RegisterTaskRequest.getDefaultInstance();
		}

		@Override
		public RegisterTaskRequest build() {
			// buildPartial does the work; this message's isInitialized returns true, so the check
			// passes.
			RegisterTaskRequest result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(result);
			}
			return result;
		}

		@Override
		public RegisterTaskRequest buildPartial() {
			// The constructor takes over the unknown fields, and each field is then copied from
			// whichever of its two stores is in use.
			RegisterTaskRequest result = new RegisterTaskRequest(this);
			if (snapRoleIdentityBuilder_ == null) {
				result.snapRoleIdentity_ = snapRoleIdentity_;
			} else {
				// Builds a message from the nested builder's current state, so later edits to that
				// builder do not alter this result.
				result.snapRoleIdentity_ = snapRoleIdentityBuilder_.build();
			}
			if (optimizerTaskProtoBuilder_ == null) {
				result.optimizerTaskProto_ = optimizerTaskProto_;
			} else {
				result.optimizerTaskProto_ = optimizerTaskProtoBuilder_.build();
			}
			// Tells the base builder that a message was produced from its current state.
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
		@Override
		public Builder mergeFrom(Message other) {
			// A message of this exact type takes the typed merge below; any other type goes
			// through the base class's reflection-based merge.
			if (other instanceof RegisterTaskRequest) {
				return mergeFrom((RegisterTaskRequest)other);
			} else {
				super.mergeFrom(other);
				return this;
			}
		}

		public Builder mergeFrom(RegisterTaskRequest other) {
			// Skips the work entirely for the default instance, which has nothing set.
			if (other == RegisterTaskRequest.getDefaultInstance()) {
				return this;
			}
			// Present sub-messages are merged field by field into the ones already held rather
			// than replacing them.
			if (other.hasSnapRoleIdentity()) {
				mergeSnapRoleIdentity(other.getSnapRoleIdentity());
			}
			if (other.hasOptimizerTaskProto()) {
				mergeOptimizerTaskProto(other.getOptimizerTaskProto());
			}
			// onChanged runs once after all merges, so a parent builder is notified a single time.
			this.mergeUnknownFields(other.unknownFields);
			onChanged();
			return this;
		}

		@Override
		public final boolean isInitialized() {
			// No field is required, so a builder is complete in any state.
			return true;
		}

		@Override
		public Builder mergeFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			RegisterTaskRequest parsedMessage = null;
			try {
				// parsePartialFrom builds without checking initialization, leaving that to build.
				parsedMessage =
						PARSER.parsePartialFrom(input, extensionRegistry);
			} catch (InvalidProtocolBufferException e) {
				// On failure, whatever was parsed before the error is still merged in the finally
				// block before the I/O cause is rethrown, so the builder may hold partial data
				// after the exception.
				parsedMessage = (RegisterTaskRequest) e.getUnfinishedMessage();
				throw e.unwrapIOException();
			} finally {
				if (parsedMessage != null) {
					mergeFrom(parsedMessage);
				}
			}
			return this;
		}

		/**
		 * Each field has two stores: once the field builder exists, the plain reference is set to
		 * null and all reads and writes go through the field builder.
		 */
		private SnapRoleIdentityProto snapRoleIdentity_;
		private SingleFieldBuilderV3<
				SnapRoleIdentityProto, SnapRoleIdentityProto.Builder, SnapRoleIdentityProtoOrBuilder> snapRoleIdentityBuilder_;
		/**
		 * <pre>
		 * 需要执行优化任务的SnapRole及其环境信息
		 * </pre>
		 *
		 * <code>.grpc.SnapRoleIdentityProto snapRoleIdentity = 1;</code>
		 */
		public boolean hasSnapRoleIdentity() {
			// True as soon as a field builder exists, even if nothing was set; calling
			// getSnapRoleIdentityBuilder alone makes this return true.
			return snapRoleIdentityBuilder_ != null || snapRoleIdentity_ != null;
		}
		/**
		 * <pre>
		 * 需要执行优化任务的SnapRole及其环境信息
		 * </pre>
		 *
		 * <code>.grpc.SnapRoleIdentityProto snapRoleIdentity = 1;</code>
		 */
		public SnapRoleIdentityProto getSnapRoleIdentity() {
			if (snapRoleIdentityBuilder_ == null) {
				return snapRoleIdentity_ == null ? SnapRoleIdentityProto.getDefaultInstance() : snapRoleIdentity_;
			} else {
				return snapRoleIdentityBuilder_.getMessage();
			}
		}
		/**
		 * <pre>
		 * 需要执行优化任务的SnapRole及其环境信息
		 * </pre>
		 *
		 * <code>.grpc.SnapRoleIdentityProto snapRoleIdentity = 1;</code>
		 */
		public Builder setSnapRoleIdentity(SnapRoleIdentityProto value) {
			// Null is rejected here only on the plain-reference path; on the field-builder path
			// the value goes straight to setMessage.
			if (snapRoleIdentityBuilder_ == null) {
				if (value == null) {
					throw new NullPointerException();
				}
				snapRoleIdentity_ = value;
				onChanged();
			} else {
				snapRoleIdentityBuilder_.setMessage(value);
			}

			return this;
		}
		/**
		 * <pre>
		 * 需要执行优化任务的SnapRole及其环境信息
		 * </pre>
		 *
		 * <code>.grpc.SnapRoleIdentityProto snapRoleIdentity = 1;</code>
		 */
		public Builder setSnapRoleIdentity(
				SnapRoleIdentityProto.Builder builderForValue) {
			if (snapRoleIdentityBuilder_ == null) {
				// Stores a snapshot built from builderForValue, so later changes to that builder
				// are not seen.
				snapRoleIdentity_ = builderForValue.build();
				onChanged();
			} else {
				snapRoleIdentityBuilder_.setMessage(builderForValue.build());
			}

			return this;
		}
		/**
		 * <pre>
		 * 需要执行优化任务的SnapRole及其环境信息
		 * </pre>
		 *
		 * <code>.grpc.SnapRoleIdentityProto snapRoleIdentity = 1;</code>
		 */
		public Builder mergeSnapRoleIdentity(SnapRoleIdentityProto value) {
			if (snapRoleIdentityBuilder_ == null) {
				// Fields set in value override or combine with those already held; buildPartial is
				// used so no initialization check runs on the merged result.
				if (snapRoleIdentity_ != null) {
					snapRoleIdentity_ =
							SnapRoleIdentityProto.newBuilder(snapRoleIdentity_).mergeFrom(value).buildPartial();
				} else {
					// With nothing stored yet, value is kept as is, the same outcome a merge into
					// an empty message would give.
					snapRoleIdentity_ = value;
				}
				onChanged();
			} else {
				snapRoleIdentityBuilder_.mergeFrom(value);
			}

			return this;
		}
		/**
		 * <pre>
		 * 需要执行优化任务的SnapRole及其环境信息
		 * </pre>
		 *
		 * <code>.grpc.SnapRoleIdentityProto snapRoleIdentity = 1;</code>
		 */
		public Builder clearSnapRoleIdentity() {
			// Dropping the field builder also detaches any nested builder handed out earlier.
			if (snapRoleIdentityBuilder_ == null) {
				snapRoleIdentity_ = null;
				onChanged();
			} else {
				snapRoleIdentity_ = null;
				snapRoleIdentityBuilder_ = null;
			}

			return this;
		}
		/**
		 * <pre>
		 * 需要执行优化任务的SnapRole及其环境信息
		 * </pre>
		 *
		 * <code>.grpc.SnapRoleIdentityProto snapRoleIdentity = 1;</code>
		 */
		public SnapRoleIdentityProto.Builder getSnapRoleIdentityBuilder() {

			// Changes are reported before the nested builder is handed out, since the caller is
			// likely to modify it.
			onChanged();
			return getSnapRoleIdentityFieldBuilder().getBuilder();
		}
		/**
		 * <pre>
		 * 需要执行优化任务的SnapRole及其环境信息
		 * </pre>
		 *
		 * <code>.grpc.SnapRoleIdentityProto snapRoleIdentity = 1;</code>
		 */
		public SnapRoleIdentityProtoOrBuilder getSnapRoleIdentityOrBuilder() {
			// Returns a read-only view without building a message, so an in-progress nested
			// builder costs nothing extra here.
			if (snapRoleIdentityBuilder_ != null) {
				return snapRoleIdentityBuilder_.getMessageOrBuilder();
			} else {
				return snapRoleIdentity_ == null ?
						SnapRoleIdentityProto.getDefaultInstance() : snapRoleIdentity_;
			}
		}
		/**
		 * <pre>
		 * 需要执行优化任务的SnapRole及其环境信息
		 * </pre>
		 *
		 * <code>.grpc.SnapRoleIdentityProto snapRoleIdentity = 1;</code>
		 */
		private SingleFieldBuilderV3<
				SnapRoleIdentityProto, SnapRoleIdentityProto.Builder, SnapRoleIdentityProtoOrBuilder>
		getSnapRoleIdentityFieldBuilder() {
			if (snapRoleIdentityBuilder_ == null) {
				// The field builder starts from the current value, or the default instance when
				// unset, and gets this builder as its parent plus its clean state.
				snapRoleIdentityBuilder_ = new SingleFieldBuilderV3<
						SnapRoleIdentityProto, SnapRoleIdentityProto.Builder, SnapRoleIdentityProtoOrBuilder>(
						getSnapRoleIdentity(),
						getParentForChildren(),
						isClean());
				// The plain reference is cleared so the field builder becomes the only source of
				// the value.
				snapRoleIdentity_ = null;
			}
			return snapRoleIdentityBuilder_;
		}

		/**
		 * Field 2 uses the same two-store scheme as field 1.
		 */
		private OptimizerTaskProto optimizerTaskProto_;
		private SingleFieldBuilderV3<
				OptimizerTaskProto, OptimizerTaskProto.Builder, OptimizerTaskProtoOrBuilder> optimizerTaskProtoBuilder_;
		/**
		 * <pre>
		 * 需要执行的优化任务
		 * </pre>
		 *
		 * <code>.grpc.OptimizerTaskProto optimizerTaskProto = 2;</code>
		 */
		public boolean hasOptimizerTaskProto() {
			// As with field 1, this becomes true once a field builder exists.
			return optimizerTaskProtoBuilder_ != null || optimizerTaskProto_ != null;
		}
		/**
		 * <pre>
		 * 需要执行的优化任务
		 * </pre>
		 *
		 * <code>.grpc.OptimizerTaskProto optimizerTaskProto = 2;</code>
		 */
		public OptimizerTaskProto getOptimizerTaskProto() {
			if (optimizerTaskProtoBuilder_ == null) {
				return optimizerTaskProto_ == null ? OptimizerTaskProto.getDefaultInstance() : optimizerTaskProto_;
			} else {
				return optimizerTaskProtoBuilder_.getMessage();
			}
		}
		/**
		 * <pre>
		 * 需要执行的优化任务
		 * </pre>
		 *
		 * <code>.grpc.OptimizerTaskProto optimizerTaskProto = 2;</code>
		 */
		public Builder setOptimizerTaskProto(OptimizerTaskProto value) {
			// Null is rejected only while no field builder exists; otherwise the value goes to
			// setMessage.
			if (optimizerTaskProtoBuilder_ == null) {
				if (value == null) {
					throw new NullPointerException();
				}
				optimizerTaskProto_ = value;
				onChanged();
			} else {
				optimizerTaskProtoBuilder_.setMessage(value);
			}

			return this;
		}
		/**
		 * <pre>
		 * 需要执行的优化任务
		 * </pre>
		 *
		 * <code>.grpc.OptimizerTaskProto optimizerTaskProto = 2;</code>
		 */
		public Builder setOptimizerTaskProto(
				OptimizerTaskProto.Builder builderForValue) {
			if (optimizerTaskProtoBuilder_ == null) {
				// Stores a snapshot built from builderForValue; later changes to that builder are
				// not seen.
				optimizerTaskProto_ = builderForValue.build();
				onChanged();
			} else {
				optimizerTaskProtoBuilder_.setMessage(builderForValue.build());
			}

			return this;
		}
		/**
		 * <pre>
		 * 需要执行的优化任务
		 * </pre>
		 *
		 * <code>.grpc.OptimizerTaskProto optimizerTaskProto = 2;</code>
		 */
		public Builder mergeOptimizerTaskProto(OptimizerTaskProto value) {
			if (optimizerTaskProtoBuilder_ == null) {
				if (optimizerTaskProto_ != null) {
					// Combines the held task with value field by field, without checking
					// initialization.
					optimizerTaskProto_ =
							OptimizerTaskProto.newBuilder(optimizerTaskProto_).mergeFrom(value).buildPartial();
				} else {
					optimizerTaskProto_ = value;
				}
				onChanged();
			} else {
				optimizerTaskProtoBuilder_.mergeFrom(value);
			}

			return this;
		}
		/**
		 * <pre>
		 * 需要执行的优化任务
		 * </pre>
		 *
		 * <code>.grpc.OptimizerTaskProto optimizerTaskProto = 2;</code>
		 */
		public Builder clearOptimizerTaskProto() {
			// Clearing also drops the field builder, detaching any nested builder handed out
			// earlier.
			if (optimizerTaskProtoBuilder_ == null) {
				optimizerTaskProto_ = null;
				onChanged();
			} else {
				optimizerTaskProto_ = null;
				optimizerTaskProtoBuilder_ = null;
			}

			return this;
		}
		/**
		 * <pre>
		 * 需要执行的优化任务
		 * </pre>
		 *
		 * <code>.grpc.OptimizerTaskProto optimizerTaskProto = 2;</code>
		 */
		public OptimizerTaskProto.Builder getOptimizerTaskProtoBuilder() {

			// Reported as a change up front because the returned builder lets the caller edit
			// field 2 in place.
			onChanged();
			return getOptimizerTaskProtoFieldBuilder().getBuilder();
		}
		/**
		 * <pre>
		 * 需要执行的优化任务
		 * </pre>
		 *
		 * <code>.grpc.OptimizerTaskProto optimizerTaskProto = 2;</code>
		 */
		public OptimizerTaskProtoOrBuilder getOptimizerTaskProtoOrBuilder() {
			if (optimizerTaskProtoBuilder_ != null) {
				return optimizerTaskProtoBuilder_.getMessageOrBuilder();
			} else {
				return optimizerTaskProto_ == null ?
						OptimizerTaskProto.getDefaultInstance() : optimizerTaskProto_;
			}
		}
		/**
		 * <pre>
		 * 需要执行的优化任务
		 * </pre>
		 *
		 * <code>.grpc.OptimizerTaskProto optimizerTaskProto = 2;</code>
		 */
		private SingleFieldBuilderV3<
				OptimizerTaskProto, OptimizerTaskProto.Builder, OptimizerTaskProtoOrBuilder>
		getOptimizerTaskProtoFieldBuilder() {
			if (optimizerTaskProtoBuilder_ == null) {
				// Seeds the field builder with the current task or the default instance, then
				// nulls the plain reference.
				optimizerTaskProtoBuilder_ = new SingleFieldBuilderV3<
						OptimizerTaskProto, OptimizerTaskProto.Builder, OptimizerTaskProtoOrBuilder>(
						getOptimizerTaskProto(),
						getParentForChildren(),
						isClean());
				optimizerTaskProto_ = null;
			}
			return optimizerTaskProtoBuilder_;
		}
		@Override
		public final Builder setUnknownFields(
				final UnknownFieldSet unknownFields) {
			// Only delegates to the base builder; being final, subclasses cannot change it.
			return super.setUnknownFields(unknownFields);
		}

		@Override
		public final Builder mergeUnknownFields(
				final UnknownFieldSet unknownFields) {
			// Merges into the unknown fields already held rather than replacing them.
			return super.mergeUnknownFields(unknownFields);
		}


		// @@protoc_insertion_point(builder_scope:grpc.RegisterTaskRequest)
	}

	// @@protoc_insertion_point(class_scope:grpc.RegisterTaskRequest)
	private static final RegisterTaskRequest DEFAULT_INSTANCE;
	static {
		// The shared empty message with both fields absent; getters fall back to it and newBuilder
		// starts from it.
		DEFAULT_INSTANCE = new RegisterTaskRequest();
	}

	public static RegisterTaskRequest getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * One stateless parser is shared by all callers; each parse creates a new message through the
	 * stream constructor.
	 */
	private static final Parser<RegisterTaskRequest>
			PARSER = new AbstractParser<RegisterTaskRequest>() {
		@Override
		public RegisterTaskRequest parsePartialFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return new RegisterTaskRequest(input, extensionRegistry);
		}
	};

	public static Parser<RegisterTaskRequest> parser() {
		// The parser returned here is the same one every static parseFrom overload uses.
		return PARSER;
	}

	@Override
	public Parser<RegisterTaskRequest> getParserForType() {
		// Returns the same shared parser that the instance-level parsing in the base class uses.
		return PARSER;
	}

	@Override
	public RegisterTaskRequest getDefaultInstanceForType() {
		// Every message of this type reports the same shared empty instance as its default.
		return DEFAULT_INSTANCE;
	}

}
