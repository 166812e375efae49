/*
 * Visitor with one method for each of the twelve BIComparator constants, mirrored by name, each
 * returning a result of the caller's type T.
 */
package com.solberix.api.bicriteria.bicondition;

public interface BICompareVisitor<T> {

    public T visitEquals();

    public T visitNotEquals();

    public T visitGreater();

    public T visitGreaterOrEqual();

    public T visitLess();

    public T visitLessOrEqual();

    public T visitBeginWith();

    public T visitEndWith();

    public T visitContains();

    public T visitNotBeginWith();

    public T visitNotEndWith();

    public T visitNotContains();

}
