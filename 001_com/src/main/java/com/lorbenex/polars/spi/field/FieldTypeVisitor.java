/*
 * Visitor over field types whose only visit method is visitSimple, for SimpleFieldType. process
 * passes a null context unless a context is given.
 */
package com.lorbenex.polars.spi.field;

public interface FieldTypeVisitor<T, C> {
    default T process(FieldType fieldType) {
        return process(fieldType, null);
    }

    default T process(FieldType fieldType, C context) {
        return fieldType.accept(this, context);
    }

    T visitSimple(SimpleFieldType fieldType, C context);
}
