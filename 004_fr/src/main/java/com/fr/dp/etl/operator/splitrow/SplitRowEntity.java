/*
 * Immutable pair of the field to split and its raw delimiter. The split-row processor escapes the
 * delimiter before use, and the split-column entity extends this class.
 */
package com.fr.dp.etl.operator.splitrow;

import com.fr.dp.etl.operator.ProcessEntity;

public class SplitRowEntity implements ProcessEntity {
    private final String fieldName;
    private final String delimiter;

    public SplitRowEntity(String fieldName, String delimiter) {
        this.fieldName = fieldName;
        this.delimiter = delimiter;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getDelimiter() {
        return delimiter;
    }
}
