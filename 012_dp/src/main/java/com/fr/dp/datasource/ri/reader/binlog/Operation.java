package com.fr.dp.datasource.ri.reader.binlog;

/**
 * Kind of an event read from the binlog: rows created, read by a snapshot, updated or deleted,
 * a table truncated, or a plain message.
 */
public enum Operation {

    CREATE,

    READ,

    UPDATE,

    DELETE,

    TRUNCATE,

    MESSAGE
}
