/*
 * Read-only accessors for a request that applies changes to one table under a transaction id,
 * carrying a table identifier, the txn id and a repeated list of table-change messages.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface ApplyTableChangesRequestOrBuilder extends
    MessageOrBuilder {

  /**
   * @return Whether the tableIdentifier field is set.
   */
  boolean hasTableIdentifier();
  /**
   * @return The tableIdentifier.
   */
  com.lorbenex.polars.api.proto.TableIdentifierProto getTableIdentifier();
  com.lorbenex.polars.api.proto.TableIdentifierProtoOrBuilder getTableIdentifierOrBuilder();

  /**
   * @return The txnId.
   */
  java.lang.String getTxnId();
  /**
   * @return The bytes for txnId.
   */
  com.lorbenex.polars.protobuf.ByteString
      getTxnIdBytes();

  /**
   * The repeated changes can be read as a list, by index, by count or as OrBuilder views; an index
   * must be below getTableChangesCount().
   */
  java.util.List<com.lorbenex.polars.api.proto.TableChangeProto>
      getTableChangesList();
  com.lorbenex.polars.api.proto.TableChangeProto getTableChanges(int index);
  int getTableChangesCount();
  java.util.List<? extends com.lorbenex.polars.api.proto.TableChangeProtoOrBuilder>
      getTableChangesOrBuilderList();
  com.lorbenex.polars.api.proto.TableChangeProtoOrBuilder getTableChangesOrBuilder(
      int index);
}
