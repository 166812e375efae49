/*
 * Appends added join fields to a list that it mutates in place, so the list must accept add. An
 * added field whose display name is already present, ignoring case, goes in as a table-qualified
 * copy.
 */
package com.fr.dp.node.infrastructure.utils;

import com.fr.dp.node.domain.valueobject.JoinField;

import java.util.List;

public class JoinFieldUtil {
    public static void renameFields(List<JoinField> fields, List<JoinField> addedFields) {
        for (JoinField addedField : addedFields) {
            // The check runs against the growing list, so earlier added fields count too; e.g.
            // column id from table orders, clashing with an existing ID, is copied with
            // id(orders).
            if (containField(fields, addedField)) {
                fields.add(new JoinField(addedField.getTableName(), addedField.getTableId(),
                        addedField.getColumnName(), addedField.getColumnName() + "(" + addedField.getTableName() + ")",
                        addedField.getPreviewType()));
            } else {
                fields.add(addedField);
            }
        }
    }

    private static boolean containField(List<JoinField> fields, JoinField field) {
        return fields.stream().anyMatch(f -> f.getDisplayName().equalsIgnoreCase(field.getDisplayName()));
    }
}
