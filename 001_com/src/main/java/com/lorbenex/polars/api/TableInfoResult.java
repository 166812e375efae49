/*
 * A successful result carrying a TableInfo; getTableInfo returns an empty Optional when none is
 * held.
 */
package com.lorbenex.polars.api;

import java.util.Optional;

public class TableInfoResult extends SuccessResult<TableInfo> {
    public TableInfoResult(String desc, TableInfo obj) {
        super(desc, obj);
    }

    public Optional<TableInfo> getTableInfo() {
        return Optional.ofNullable(getObj());
    }
}
