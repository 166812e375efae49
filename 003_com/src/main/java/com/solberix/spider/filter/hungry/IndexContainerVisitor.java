/*
 * One method per IndexContainer kind; each container's accept calls the matching method, so
 * implementations decide what group indexes turn into.
 */
package com.solberix.spider.filter.hungry;

public interface IndexContainerVisitor<T> {
    T visitEquals(EqualsContainer container);

    T visitNotEquals(NotEqualsContainer container);

    T visitIn(InContainer container);

    T visitNotIn(NotInContainer container);

    T visitBetween(BetweenContainer container);

    T visitNotBetween(NotBetweenContainer container);

    T visitTrue(TrueContainer container);

    T visitFalse(FalseContainer container);
}
