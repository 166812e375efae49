package com.solberix.api.criterion.entity.condition;

/**
 * One callback per join relation comparator.
 */
public interface RelationCompareVisitor<T> {

    T visitEquals();

    T visitNotEquals();

    T visitEqualsWithNull();

    T visitGreater();

    T visitGreaterOrEqual();

    T visitLess();

    T visitLessOrEqual();
}
