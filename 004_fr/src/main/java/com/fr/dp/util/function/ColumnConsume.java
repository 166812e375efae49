/*
 * Four-argument consumer receiving P, I, D and C values, returning nothing.
 */
package com.fr.dp.util.function;

@FunctionalInterface
public interface ColumnConsume<P, I, D, C> {
    public void accept(P p, I i, D d, C c);
}
