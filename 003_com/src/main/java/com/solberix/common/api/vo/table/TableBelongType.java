package com.solberix.common.api.vo.table;

/**
 * Where a table is kept: in a business package, or in a subject.
 */
public enum TableBelongType {
    PACKAGE,
    SUBJECT
}
