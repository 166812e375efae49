/*
 * Minimal contract for anything that exposes its formula as a string.
 */
package com.solberix.selector.api.dimension;

public interface Expression {
    String getFormula();

}
