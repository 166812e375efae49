/*
 * Exposes the current block id as an Optional, which may be empty.
 */
package com.lorbenex.polars.operator;

import java.util.Optional;

public interface BlockIdProvider {

    Optional<Long> getCurrentBlockId();

}
