/*
 * Wraps an AggregateKind as an Operator; only this package can create one.
 */
package com.lorbenex.polars.api.relation.expresion;

public class AggregateFunction extends Operator {
    AggregateFunction(AggregateKind kind) {
        super(kind);
    }
}
