/*
 * Graph edge whose only content is a describing value.
 */
package com.lorbenex.polars.consanguinity;

public interface Edge<V> {
    V getDescribe();
}
