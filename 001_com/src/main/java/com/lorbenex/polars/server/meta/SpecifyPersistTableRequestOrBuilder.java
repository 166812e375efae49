/*
 * Read-only accessor contract for a request that names a transaction, a schema identity, a table
 * identity and a version. Each has method reports whether that message field is set. The OrBuilder
 * getters let callers read a built message or a builder through one view.
 */
package com.lorbenex.polars.server.meta;

import com.lorbenex.polars.api.proto.SchemaIdentityProto;
import com.lorbenex.polars.api.proto.SchemaIdentityProtoOrBuilder;
import com.lorbenex.polars.api.proto.TableIdentityProto;
import com.lorbenex.polars.api.proto.TableIdentityProtoOrBuilder;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.api.proto.TransactionProtoOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface SpecifyPersistTableRequestOrBuilder extends
        MessageOrBuilder {

    boolean hasTransaction();

    TransactionProto getTransaction();

    TransactionProtoOrBuilder getTransactionOrBuilder();

    boolean hasSchemaIdentity();

    SchemaIdentityProto getSchemaIdentity();

    SchemaIdentityProtoOrBuilder getSchemaIdentityOrBuilder();

    boolean hasTableIdentity();

    TableIdentityProto getTableIdentity();

    TableIdentityProtoOrBuilder getTableIdentityOrBuilder();

    /**
     * A primitive field has no has method, and an unset value reads as 0 under protobuf defaults.
     */
    long getVersion();
}
