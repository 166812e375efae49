/*
 * Contract for anything that exposes an integer row limit through a single accessor.
 */
package com.fr.dp.datasource.operator;

public interface Limit {
    int limit();
}
