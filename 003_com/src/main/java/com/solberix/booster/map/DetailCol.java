/*
 * Collects one column's values row by row and exposes them as a Columnar.
 */
package com.solberix.booster.map;

import com.solberix.api.data.columnar.Columnar;

public interface DetailCol {
    void add(int row);

    Columnar getColumnar();
}
