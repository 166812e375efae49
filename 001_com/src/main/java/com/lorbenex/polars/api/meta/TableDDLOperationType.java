/*
 * Lists the kinds of table change, from schema edits to data writes and metadata binding.
 */
package com.lorbenex.polars.api.meta;

public enum TableDDLOperationType {
    CREATE,
    DROP,
    ALTER,
    ALTER_TABLE_NAME,
    ALTER_COLUMN_NAME,
    ALTER_ADD_COLUMN,
    ALTER_ADD_ACC_COLUMN,
    ALTER_DROP_COLUMN,
    WRITE,
    WRITE_DATA_BLOCK_OVERLAP_DATA,
    WRITE_DATA_BLOCK_MODIFY_DATA,
    META,
    ADD_META,
    DELETE_META,
    BIND,
    UNBIND
}
