package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.NodeProtoOrBuilder;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.api.proto.TransactionProtoOrBuilder;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read accessors shared by the StatisticRequest message and its builder.
 */
public interface StatisticRequestOrBuilder extends
		MessageOrBuilder {

	/**
	 * <pre>
	 *if the schema name is null ,users must specify the statistic.TableAndColumn with catalog.schema
	 * </pre>
	 *
	 * @return The schemaName.
	 */
	String getSchemaName();

	/**
	 * <pre>
	 *if the schema name is null ,users must specify the statistic.TableAndColumn with catalog.schema
	 * </pre>
	 *
	 * @return The bytes for schemaName.
	 */
	ByteString
	getSchemaNameBytes();

	/**
	 * @return The tableName.
	 */
	String getTableName();

	/**
	 * @return The bytes for tableName.
	 */
	ByteString
	getTableNameBytes();

	/**
	 * @return A list containing the colNames.
	 */
	List<String>
	getColNamesList();

	/**
	 * @return The count of colNames.
	 */
	int getColNamesCount();

	/**
	 * @param index The index of the element to return.
	 * @return The colNames at the given index.
	 */
	String getColNames(int index);

	/**
	 * @param index The index of the value to return.
	 * @return The bytes of the colNames at the given index.
	 */
	ByteString
	getColNamesBytes(int index);

	/**
	 * <pre>
	 *table version
	 * </pre>
	 *
	 * @return The version.
	 */
	long getVersion();

	/**
	 * Tells an unset transaction apart from an empty one. When the field is unset,
	 * getTransaction() returns a default instance rather than null.
	 */
	boolean hasTransaction();

	TransactionProto getTransaction();

	TransactionProtoOrBuilder getTransactionOrBuilder();

	/**
	 * The same rule applies to node: check hasNode() before treating getNode() as sent by the
	 * client.
	 */
	boolean hasNode();

	NodeProto getNode();

	NodeProtoOrBuilder getNodeOrBuilder();

	/**
	 * @return The taskName.
	 */
	String getTaskName();

	/**
	 * @return The bytes for taskName.
	 */
	ByteString
	getTaskNameBytes();

	/**
	 * @return The taskDetail.
	 */
	String getTaskDetail();

	/**
	 * @return The bytes for taskDetail.
	 */
	ByteString
	getTaskDetailBytes();
}
