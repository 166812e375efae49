package com.solberix.constant;

/**
 * One callback per column type. Decimal is visited as Double.
 */
public interface TypeVisitor<T> {

    T visitBool();

    T visitInt();

    T visitFloat();

    T visitLong();

    T visitDouble();

    T visitString();

    T visitDate();

    T visitTime();

    T visitTimestamp();
}
