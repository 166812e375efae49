/*
 * Visitor whose single callback handles the current-dimension percent calculation.
 */
package com.solberix.api.bicriteria.bitargets.tablecal;

public interface BITableCalMultiVisitor<T> {

    T visitCurrentDimensionPercent();
}
