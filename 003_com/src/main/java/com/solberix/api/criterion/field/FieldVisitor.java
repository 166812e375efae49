/*
 * Picks a callback by the concrete field class, SimpleField or DatabaseField, and returns a result
 * of type T.
 */
package com.solberix.api.criterion.field;

import com.solberix.impl.criterion.field.DatabaseField;
import com.solberix.impl.criterion.field.SimpleField;

/**
 * One callback per field kind.
 */
public interface FieldVisitor<T> {

    T visit(SimpleField field);

    T visit(DatabaseField field);
}
