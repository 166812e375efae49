/*
 * Copies a field under a new name given to the constructor. The visitor is passed to a field's
 * accept method, and the overload for that field's class rebuilds it. All other attributes come
 * from the source field's getters.
 */
package com.solberix.impl.criterion.field;

import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.field.FieldVisitor;

/**
 * Copies a field under a new name, keeping everything else.
 */
public class UpdateFieldVisitor implements FieldVisitor<Field> {

    private final String newName;

    public UpdateFieldVisitor(String newName) {
        this.newName = newName;
    }

    @Override
    public Field visit(SimpleField field) {
        return new SimpleField(newName, field.getType());
    }

    /**
     * Besides the type, a database field also keeps its SQL type and raw metadata.
     */
    @Override
    public Field visit(DatabaseField field) {
        return new DatabaseField(newName, field.getSqlType(), field.getType(), field.getRawFieldMeta());
    }
}
