package com.fr.dp.util.function;

@FunctionalInterface
public interface ColumnFunction<R, I, D, C> {
    /**
     * The result is typed C, the last type parameter, not R.
     */
    public C apply(R r, I i, D d);
}
