package com.fr.dp.datasource.ri.reader.common;

/**
 * Kind of a change message read from a database log: row changes, transaction bounds, or
 * nothing to apply.
 */
public enum Operation {

    INSERT,

    UPDATE,

    DELETE,

    BEGIN,

    COMMIT,

    NOOP
}
