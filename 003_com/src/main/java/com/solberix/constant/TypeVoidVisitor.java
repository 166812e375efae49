/*
 * Type.acceptVoid drives it; Decimal arrives at visitDouble, so implementers need no decimal case.
 */
package com.solberix.constant;

/**
 * A {@link TypeVisitor} without a result.
 */
public interface TypeVoidVisitor {

    void visitBool();

    void visitInt();

    void visitFloat();

    void visitLong();

    void visitDouble();

    void visitString();

    void visitDate();

    void visitTime();

    void visitTimestamp();
}
