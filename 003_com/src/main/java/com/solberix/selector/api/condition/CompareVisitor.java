/*
 * Visitor with one result-returning callback per comparison operator, covering ordering and
 * equality plus string begin, end and contains tests with their negations.
 */
package com.solberix.selector.api.condition;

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
