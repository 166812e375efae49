/*
 * Names an operator kind; Operator compares kinds by reference.
 */
package com.lorbenex.polars.api.relation.expresion;

public interface OperatorKind {
    String getName();
}
