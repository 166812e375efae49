/*
 * Holds one shared type-to-class visitor, a PrimitiveTypeVisitor until register swaps it.
 */
package com.lorbenex.polars.formula.compiler.expression.function.tools;

import com.lorbenex.polars.spi.data.type.DataTypeVisitor;

public abstract class PrimitiveTypeVisitorFactory {

    private static DataTypeVisitor<Class<?>, Void> visitor = new PrimitiveTypeVisitor();

    public static DataTypeVisitor<Class<?>, Void> getVisitor() {
        return visitor;
    }

    /**
     * Replaces the visitor for all later getVisitor calls; visitors fetched earlier are not
     * affected.
     */
    public static void register(DataTypeVisitor<Class<?>, Void> visitor) {
        PrimitiveTypeVisitorFactory.visitor = visitor;
    }
}
