package com.solberix.common.api.constant;

/**
 * The kind of change a table save makes.
 */
public enum FineTableChangeType {
    ADD,
    MODIFY,
    DELETE
}
