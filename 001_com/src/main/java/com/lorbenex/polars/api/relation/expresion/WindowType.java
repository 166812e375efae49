/*
 * Frame unit stored in WindowFrame, set by its rows and range factories.
 */
package com.lorbenex.polars.api.relation.expresion;

public enum WindowType {
    RANGE,
    ROWS,
}
