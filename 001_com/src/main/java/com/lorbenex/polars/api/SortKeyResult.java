/*
 * Successful result carrying a description and a SortKey that may be absent.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.spi.base.SortKey;

public class SortKeyResult extends SuccessOptionalResult<SortKey> {
    public SortKeyResult(String desc, SortKey obj) {
        super(desc, obj);
    }
}
