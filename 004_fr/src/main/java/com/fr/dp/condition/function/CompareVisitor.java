/*
 * One visit method per binary compare type, each returning a T. CompareConditionFunctionFactory
 * chooses which one to call from the compare type.
 */
package com.fr.dp.condition.function;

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

    T visitBeLongs();

    T visitNotBelongs();
}
