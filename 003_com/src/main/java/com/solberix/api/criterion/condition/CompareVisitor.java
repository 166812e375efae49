package com.solberix.api.criterion.condition;

/**
 * One callback per comparator, so callers need no switch over {@link Comparator}.
 */
public interface CompareVisitor<T> {

    T visitEquals();

    T visitNotEquals();

    T visitGreater();

    T visitGreaterOrEqual();

    T visitLess();

    T visitLessOrEqual();

    T visitBeginWith();

    T visitEndWith();

    T visitContains();

    T visitNotBeginWith();

    T visitNotEndWith();

    T visitNotContains();
}
