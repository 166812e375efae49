/*
 * Looks up a snap table's metadata as seen inside a given transaction, returning an Optional.
 */
package com.lorbenex.polars.core.meta;

import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.util.Optional;

public interface SnapTableMetaSupplier {

  Optional<SnapTableMetadata> get(TransactionProto transactionProto, SnapTableIdentity snapTableIdentity);
}
