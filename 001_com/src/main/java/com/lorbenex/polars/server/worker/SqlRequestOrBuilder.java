/*
 * Read-only accessors of a protobuf SQL request: an optional transaction, the SQL text, the
 * request and execution types, a task name and a string-to-string properties map.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.api.proto.TransactionProtoOrBuilder;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.Map;

public interface SqlRequestOrBuilder extends
		MessageOrBuilder {

	boolean hasTransaction();

	TransactionProto getTransaction();

	TransactionProtoOrBuilder getTransactionOrBuilder();

	String getSql();

	ByteString
	getSqlBytes();

	/**
	 * Raw enum number; unlike getRequestType, it keeps values the enum does not define.
	 */
	int getRequestTypeValue();

	SqlRequestType getRequestType();

	String getTaskName();

	ByteString
	getTaskNameBytes();

	int getSqlExecTypeValue();

	SqlExecType getSqlExecType();

	int getPropertiesCount();

	boolean containsProperties(
			String key);

	/**
	 * Use {@link #getPropertiesMap()} instead.
	 */
	@Deprecated
	Map<String, String>
	getProperties();

	Map<String, String>
	getPropertiesMap();

	/**
	 * Returns defaultValue when the key is absent.
	 */
	String getPropertiesOrDefault(
			String key,

			String defaultValue);

	/**
	 * Throws when the key is absent.
	 */
	String getPropertiesOrThrow(
			String key);
}
